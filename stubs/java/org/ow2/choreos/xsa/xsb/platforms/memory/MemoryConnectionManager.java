// Stand-in (stubs/): part of a small in-memory publish/subscribe middleware and its binding, used
// by the example and the tests in place of a real middleware.
package org.ow2.choreos.xsa.xsb.platforms.memory;

import org.ow2.choreos.xsa.xsb.platforms.apis.publishSubscribe.connections.PSConnectionManager;
import org.ow2.choreos.xsa.xsb.specifications.parsers.psdl.TDefinition;
import org.ow2.choreos.xsa.xsb.specifications.parsers.psdl.utils.CachedPSDLDefinition;

/**
 * One broker per system.
 */
public class MemoryConnectionManager extends PSConnectionManager<CachedPSDLDefinition<TDefinition>, MemoryBroker> {

	public MemoryConnectionManager(int idPlatform) {
		super(idPlatform);
	}

	@Override
	protected MemoryBroker createConnection(CachedPSDLDefinition<TDefinition> definition) {
		return new MemoryBroker(idPlatform);
	}
}
