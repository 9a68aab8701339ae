// Stand-in (stubs/): part of a small in-memory publish/subscribe middleware and its binding, used
// by the example and the tests in place of a real middleware.
package org.ow2.choreos.xsa.xsb.platforms.memory;

import org.ow2.choreos.xsa.xsb.platforms.apis.publishSubscribe.connections.PSSynchronousConnectionManager;
import org.ow2.choreos.xsa.xsb.specifications.parsers.psdl.TDefinition;
import org.ow2.choreos.xsa.xsb.specifications.parsers.psdl.utils.CachedPSDLDefinition;

/**
 * A synchronous connection per system, on the system's broker.
 */
public class MemorySynchronousConnectionManager extends
		PSSynchronousConnectionManager<CachedPSDLDefinition<TDefinition>, MemoryBroker, MemorySynchronousConnection> {

	public MemorySynchronousConnectionManager(int idPlatform) {
		super(idPlatform);
	}

	@Override
	protected MemorySynchronousConnection createSynchronousConnection(CachedPSDLDefinition<TDefinition> definition) {
		return new MemorySynchronousConnection(definition, connectionManager.getConnection(definition.getId().getId()),
				idPlatform);
	}
}
