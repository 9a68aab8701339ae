// Stand-in (stubs/): part of a small in-memory publish/subscribe middleware and its binding, used
// by the example and the tests in place of a real middleware.
package org.ow2.choreos.xsa.xsb.platforms.memory;

import org.ow2.choreos.xsa.xsb.platforms.apis.generic.connections.ConnectionThread;
import org.ow2.choreos.xsa.xsb.platforms.apis.publishSubscribe.connections.PSSynchronousConnection;
import org.ow2.choreos.xsa.xsb.specifications.parsers.dl.TScopeID;
import org.ow2.choreos.xsa.xsb.specifications.parsers.dl.TSubscopeID;
import org.ow2.choreos.xsa.xsb.specifications.parsers.psdl.TDefinition;
import org.ow2.choreos.xsa.xsb.specifications.parsers.psdl.utils.CachedPSDLDefinition;

/**
 * The synchronous connection to a broker: its threads share the broker.
 */
public class MemorySynchronousConnection extends PSSynchronousConnection<CachedPSDLDefinition<TDefinition>, TScopeID, MemoryBroker> {

	public MemorySynchronousConnection(CachedPSDLDefinition<TDefinition> definition, MemoryBroker broker, int idPlatform) {
		super(definition, broker, idPlatform);
	}

	@Override
	protected ConnectionThread<?, ?, TScopeID, TSubscopeID> createThread(String threadId) {
		return new MemoryConnectionThread(threadId, idPlatform, connection);
	}
}
