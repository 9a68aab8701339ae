/*
 * Resolves and exposes the asynchronous publish-subscribe connection and definition for the
 * primitive's handle. The connection lookup first tries the handle directly. If that finds
 * nothing, it uses the definition the publish-subscribe platform handles under that handle to look
 * the connection up by the definition's id. It then registers that connection under the handle
 * with the platform's asynchronous connection manager. getDefinition reads the same
 * handled-systems map through the generic platform.
 */
package org.ow2.choreos.xsa.xsb.platforms.apis.publishSubscribe.primitives;

import org.ow2.choreos.xsa.xsb.platforms.apis.generic.Platform;
import org.ow2.choreos.xsa.xsb.platforms.apis.generic.connections.AsynchronousConnection;
import org.ow2.choreos.xsa.xsb.platforms.apis.generic.connections.AsynchronousConnectionManager;
import org.ow2.choreos.xsa.xsb.platforms.apis.generic.exceptions.UnknownIdException;
import org.ow2.choreos.xsa.xsb.platforms.apis.generic.primitives.AsyncPrimitive;
import org.ow2.choreos.xsa.xsb.platforms.apis.publishSubscribe.PSPlatform;
import org.ow2.choreos.xsa.xsb.platforms.apis.publishSubscribe.connections.PSAsynchronousConnection;
import org.ow2.choreos.xsa.xsb.platforms.apis.publishSubscribe.connections.PSAsynchronousConnectionManager;
import org.ow2.choreos.xsa.xsb.platforms.apis.publishSubscribe.connections.PSAsynchronousExchange;
import org.ow2.choreos.xsa.xsb.specifications.parsers.dl.TScopeID;
import org.ow2.choreos.xsa.xsb.specifications.parsers.dl.TSystemID;
import org.ow2.choreos.xsa.xsb.specifications.parsers.psdl.utils.CachedPSDLDefinition;

public abstract class PSAsynchronousPrimitive<IO, D extends CachedPSDLDefinition<?>, D1 extends TSystemID, D2 extends TScopeID, T extends PSAsynchronousExchange<IO>>
		extends AsyncPrimitive<IO, D, T> implements PSPrimitive {

	@Override
	protected AsynchronousConnection<AsyncPrimitive<IO, D, T>> retrieveConnection() throws UnknownIdException {
		// First attempt: a connection keyed by the handle itself on this platform.
		PSAsynchronousConnection connection = PSAsynchronousConnectionManager
				.getPSConnection(handle, idPlatform);
		if (connection == null) {
			// Fallback: the handle maps to a handled system definition, whose id identifies the
			// broker connection.
			CachedPSDLDefinition<?> definition = PSPlatform.getPSInstance(idPlatform)
					.getHandledSystems().get(handle);
			// A handle that the platform does not handle cannot be resolved, so the lookup fails
			// with UnknownIdException instead of returning null.
			if (definition == null)
				throw new UnknownIdException("no system handled with " + handle);
			connection = PSAsynchronousConnectionManager.getPSConnection(
					definition.getId(), idPlatform);
			// Binds the connection found by definition id to the handle in the asynchronous
			// manager for this platform.
			AsynchronousConnectionManager.getInstance(
					idPlatform).register(handle, connection);
		}
		return connection;
	}

	@Override
	public D getDefinition() {
		// Unchecked cast to D; returns null when no system is handled under the handle.
		return (D) Platform.getInstance(idPlatform)
				.getHandledSystems().get(handle);
	}

}
