// Stand-in (stubs/): part of a small in-memory publish/subscribe middleware and its binding, used
// by the example and the tests in place of a real middleware.
package org.ow2.choreos.xsa.xsb.platforms.memory;

import org.ow2.choreos.xsa.xsb.platforms.apis.publishSubscribe.connections.PSAsynchronousConnectionManager;
import org.ow2.choreos.xsa.xsb.specifications.parsers.dl.TScopeID;
import org.ow2.choreos.xsa.xsb.specifications.parsers.psdl.TDefinition;
import org.ow2.choreos.xsa.xsb.specifications.parsers.psdl.utils.CachedPSDLDefinition;

/**
 * An asynchronous connection per system, on the system's broker.
 */
public class MemoryAsynchronousConnectionManager extends
		PSAsynchronousConnectionManager<CachedPSDLDefinition<TDefinition>, TScopeID, MemoryBroker, MemoryAsynchronousConnection> {

	public MemoryAsynchronousConnectionManager(int idPlatform) {
		super(idPlatform);
	}

	@Override
	protected MemoryAsynchronousConnection createAsynchronousConnection(CachedPSDLDefinition<TDefinition> definition) {
		return new MemoryAsynchronousConnection(connectionManager.getConnection(definition.getId().getId()), idPlatform);
	}
}
