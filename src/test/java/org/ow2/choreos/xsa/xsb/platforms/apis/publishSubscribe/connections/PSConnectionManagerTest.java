/*
 * Checks the connection manager of the example platform. A handle registered to a system id
 * resolves to the same connection as the system id itself. Unregistering drops only the handle,
 * while removing the system's connection makes both the handle and the system id resolve to null.
 */
package org.ow2.choreos.xsa.xsb.platforms.apis.publishSubscribe.connections;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.ow2.choreos.xsa.xsb.example.ExampleBus;
import org.ow2.choreos.xsa.xsb.specifications.parsers.dl.TSystemID;

public class PSConnectionManagerTest {

	@Test
	public void aRegisteredHandleReachesItsSystemsConnectionUntilUnregisteredOrRemoved() throws Exception {
		PSConnectionManager<?, ?> manager = PSConnectionManager.getPSInstance(ExampleBus.setup("test").getIdPlatform());
		TSystemID broker = new TSystemID();
		broker.setId("broker");
		manager.register("h", broker);
		assertNotNull(manager.getConnection("h"));
		assertSame(manager.getConnection("broker"), manager.getConnection("h"));
		manager.unregister("h");
		assertNull(manager.getConnection("h"));
		manager.register("h", broker);
		// removeConnection returns the connection it removed, the same one the handle reached
		// before removal.
		assertSame(manager.getConnection("h"), manager.removeConnection(broker));
		assertNull(manager.getConnection("h"));
		assertNull(manager.getConnection("broker"));
	}
}
