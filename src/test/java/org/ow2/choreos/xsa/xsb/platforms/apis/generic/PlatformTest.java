/*
 * Tests how a publish-subscribe platform on the memory middleware is wired, and how primitives on
 * a handle's threads are ordered. The first test sets up the example bus and checks that each
 * per-platform registry returns the memory implementation under the platform's id: platform,
 * connection managers, IO builder and interpreter. The second checks that setup fails with
 * ChoreosInternalException when the properties file is missing. The third uses gated Step
 * primitives to show that a primitive scheduled NEXT on a handle runs only after the one scheduled
 * CREATE on that handle has finished.
 */
package org.ow2.choreos.xsa.xsb.platforms.apis.generic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.ow2.choreos.xsa.xsb.example.EsbCommunicationManager;
import org.ow2.choreos.xsa.xsb.example.ExampleBus;
import org.ow2.choreos.xsa.xsb.platforms.apis.generic.connections.AsynchronousConnectionManager;
import org.ow2.choreos.xsa.xsb.platforms.apis.generic.connections.ConnectionManager;
import org.ow2.choreos.xsa.xsb.platforms.apis.generic.connections.SynchronousConnectionManager;
import org.ow2.choreos.xsa.xsb.platforms.apis.generic.data.DOMInputOutputBuilder;
import org.ow2.choreos.xsa.xsb.platforms.apis.generic.exceptions.ChoreosInternalException;
import org.ow2.choreos.xsa.xsb.platforms.apis.generic.primitives.MiddlewarePrimitive;
import org.ow2.choreos.xsa.xsb.platforms.apis.publishSubscribe.PSPlatform;
import org.ow2.choreos.xsa.xsb.platforms.apis.publishSubscribe.PSPrimitiveInterpreter;
import org.ow2.choreos.xsa.xsb.platforms.apis.publishSubscribe.PSSystemFactory;
import org.ow2.choreos.xsa.xsb.platforms.apis.publishSubscribe.connections.PSSynchronousExchange;
import org.ow2.choreos.xsa.xsb.platforms.memory.MemoryAsynchronousConnectionManager;
import org.ow2.choreos.xsa.xsb.platforms.memory.MemoryConnectionManager;
import org.ow2.choreos.xsa.xsb.platforms.memory.MemoryIOBuilder;
import org.ow2.choreos.xsa.xsb.platforms.memory.MemoryPlatform;
import org.ow2.choreos.xsa.xsb.platforms.memory.MemoryPrimitiveFactory;
import org.ow2.choreos.xsa.xsb.platforms.memory.MemorySynchronousConnectionManager;
import org.ow2.choreos.xsa.xsb.specifications.parsers.ga.TCoupling;

/**
 * Building a platform, and the order of the threads of a handle.
 */
public class PlatformTest {

	@Test
	public void buildingAPlatformRegistersItsPartsUnderItsId() throws Exception {
		PSPlatform platform = ExampleBus.setup("test");
		int id = platform.getIdPlatform();
		// Each part is read back through its class's static getInstance with the same id the setup
		// used.
		assertSame(platform, Platform.getInstance(id));
		assertTrue(ConnectionManager.getInstance(id) instanceof MemoryConnectionManager);
		assertTrue(SynchronousConnectionManager.getInstance(id) instanceof MemorySynchronousConnectionManager);
		assertTrue(AsynchronousConnectionManager.getInstance(id) instanceof MemoryAsynchronousConnectionManager);
		assertTrue((Object) DOMInputOutputBuilder.getInstance(id) instanceof MemoryIOBuilder);
		PSPrimitiveInterpreter interpreter = (PSPrimitiveInterpreter) GAPrimitiveInterpreter.getInstance(id);
		assertTrue(interpreter.getFactory() instanceof MemoryPrimitiveFactory);
		// The esb callback must be the example's communication manager, and the broker system must
		// have been loaded by the setup.
		assertTrue(interpreter.getCallbacks().get("esb") instanceof EsbCommunicationManager);
		assertTrue(platform.getSystems().containsKey("broker"));
	}

	@Test(expected = ChoreosInternalException.class)
	public void aMissingPropertiesFileFailsTheSetup() throws Exception {
		// The name missing has no properties file to load, so setup is expected to throw.
		new PSSystemFactory("missing", MemoryPlatform.class, MemorySynchronousConnectionManager.class,
				MemoryAsynchronousConnectionManager.class, MemoryConnectionManager.class, MemoryIOBuilder.class,
				PSPrimitiveInterpreter.class, MemoryPrimitiveFactory.class, EsbCommunicationManager.class, TCoupling.WEAK)
				.setup("test");
	}

	/** Records its name when it runs, once its gate opens. */
	private static class Step extends MiddlewarePrimitive {
		private final String name;
		private final CountDownLatch gate;
		private final List<String> ran;

		Step(String name, CountDownLatch gate, List<String> ran) {
			this.name = name;
			this.gate = gate;
			this.ran = ran;
		}

		@Override
		public void process() {
			try {
				// Blocks until the gate opens, so the test decides when the step can finish; an
				// interrupt ends the wait early and the name is still recorded.
				gate.await();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			ran.add(name);
		}

		@Override
		public String[] getIds() {
			// The name is the only id, so it also names the primitive's thread.
			return new String[] { name };
		}
	}

	@Test(timeout = 10000)
	public void nextWaitsForTheThreadThatCreatedTheHandle() throws Exception {
		PSPlatform platform = ExampleBus.setup("test");
		// Stub factory: the steps read no exchange, so buildExchange returns null, and release
		// does nothing.
		PrimitiveFactory<String, PSSynchronousExchange<String>> factory = new PrimitiveFactory<String, PSSynchronousExchange<String>>(
				platform.getIdPlatform()) {
			@Override
			public PSSynchronousExchange<String> buildExchange() {
				return null;
			}

			@Override
			public void release(MiddlewarePrimitive primitive) {
			}
		};
		// One count, so the gate stays shut until the test counts it down.
		CountDownLatch gate = new CountDownLatch(1);
		// Copy-on-write, since the steps add to it from the platform's threads while the test
		// reads it.
		List<String> ran = new CopyOnWriteArrayList<String>();
		// create blocks on the shut gate and so holds handle h's creating thread busy.
		platform.execute(new Step("create", gate, ran), factory, ThreadScheduling.CREATE, "h");
		// next's own gate is already open (count 0), so only the scheduling on h can hold it back.
		Thread next = platform.execute(new Step("next", new CountDownLatch(0), ran), factory, ThreadScheduling.NEXT, "h");
		next.join(200);
		// After 200 ms nothing is recorded, which shows next did not run while create was blocked.
		assertTrue(ran.isEmpty());
		// Opening the gate lets create finish; next then runs, and the unbounded join waits until
		// both names are recorded.
		gate.countDown();
		next.join();
		assertEquals("[create, next]", ran.toString());
	}
}
