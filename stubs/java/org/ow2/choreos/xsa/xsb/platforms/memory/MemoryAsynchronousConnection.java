// Stand-in (stubs/): part of a small in-memory publish/subscribe middleware and its binding, used
// by the example and the tests in place of a real middleware.
package org.ow2.choreos.xsa.xsb.platforms.memory;

import org.ow2.choreos.xsa.xsb.platforms.apis.publishSubscribe.connections.PSAsynchronousConnection;
import org.ow2.choreos.xsa.xsb.platforms.apis.publishSubscribe.primitives.PSAsynchronousPrimitive;

/**
 * The asynchronous connection to a broker: the broker hands its listeners their events.
 */
public class MemoryAsynchronousConnection extends PSAsynchronousConnection<PSAsynchronousPrimitive, MemoryBroker> {

	public MemoryAsynchronousConnection(MemoryBroker broker, int idPlatform) {
		super(broker, idPlatform);
	}
}
