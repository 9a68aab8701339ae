/*
 * Sends each GA primitive through the PSPrimitiveInterpreter of a platform that ExampleBus.setup
 * rebuilds before every test. Primitives are read from XML templates and then edited. The helpers
 * chain the usual flow: setupGet subscribes and answers a handle, post publishes on a filter, and
 * getSync takes the next event of a handle. Results are checked on the interpreter's answers, on
 * the MemoryBroker queue of the handle, and on the events recorded by the "esb" callback for
 * asynchronous gets. Test timeouts stop a blocked get from hanging the run.
 */
package org.ow2.choreos.xsa.xsb.platforms.apis.publishSubscribe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.ow2.choreos.xsa.xsb.example.ExampleBus.read;

import java.util.ArrayList;
import java.util.List;

import org.dom4j.dom.DOMElement;
import org.junit.Before;
import org.junit.Test;
import org.ow2.choreos.xsa.xsb.example.EsbCommunicationManager;
import org.ow2.choreos.xsa.xsb.example.ExampleBus;
import org.ow2.choreos.xsa.xsb.platforms.apis.generic.GAFuture;
import org.ow2.choreos.xsa.xsb.platforms.apis.generic.GAPrimitiveInterpreter;
import org.ow2.choreos.xsa.xsb.platforms.apis.generic.data.ChoreosException;
import org.ow2.choreos.xsa.xsb.platforms.apis.generic.exceptions.ChoreosInternalException;
import org.ow2.choreos.xsa.xsb.platforms.apis.generic.exceptions.InvocationException;
import org.ow2.choreos.xsa.xsb.platforms.apis.generic.exceptions.NotAllowedPrimitiveException;
import org.ow2.choreos.xsa.xsb.platforms.apis.generic.exceptions.UnknownIdException;
import org.ow2.choreos.xsa.xsb.platforms.apis.publishSubscribe.connections.PSConnectionManager;
import org.ow2.choreos.xsa.xsb.platforms.apis.publishSubscribe.connections.PSSynchronousConnectionManager;
import org.ow2.choreos.xsa.xsb.platforms.apis.publishSubscribe.primitives.GetNext;
import org.ow2.choreos.xsa.xsb.platforms.memory.MemoryBroker;
import org.ow2.choreos.xsa.xsb.specifications.parsers.gaMessage.TEndGet;
import org.ow2.choreos.xsa.xsb.specifications.parsers.gaMessage.TEndGetAsync;
import org.ow2.choreos.xsa.xsb.specifications.parsers.gaMessage.TGetAsync;
import org.ow2.choreos.xsa.xsb.specifications.parsers.gaMessage.TGetSync;
import org.ow2.choreos.xsa.xsb.specifications.parsers.gaMessage.TGetSyncResponse;
import org.ow2.choreos.xsa.xsb.specifications.parsers.gaMessage.TPost;
import org.ow2.choreos.xsa.xsb.specifications.parsers.gaMessage.TSetupGet;
import org.ow2.choreos.xsa.xsb.specifications.parsers.gaMessage.TSetupGetResponse;

/**
 * Each GA primitive sent through the interpreter of a platform built as the example builds it.
 */
public class PSPrimitiveInterpreterTest {

	private PSPlatform platform;
	private PSPrimitiveInterpreter interpreter;

	@Before
	public void buildPlatform() throws Exception {
		platform = ExampleBus.setup("test");
		// The platform id selects the interpreter instance of this platform, so each test drives
		// the interpreter of its freshly built platform.
		interpreter = (PSPrimitiveInterpreter) GAPrimitiveInterpreter.getInstance(platform.getIdPlatform());
	}

	/**
	 * Overwrites the template's system id and filter id, so one XML file covers every subscription
	 * case, including unknown systems and filters.
	 */
	private TSetupGet setupGet(String system, String filter) throws Exception {
		TSetupGet primitive = read("setup-get.xml", TSetupGet.class);
		primitive.getScope().getMainscope().getSystemId().setId(system);
		primitive.getScope().getSubscope().getScopeId().setId(filter);
		return primitive;
	}

	private String subscribe(String filter) throws Exception {
		// get() waits for the setup to finish; the first subscription on a fresh platform answers
		// the handle "h1", which later tests hard-code.
		return ((TSetupGetResponse) interpreter.interpret(setupGet("broker", filter), "setup").get()).getHandle();
	}

	private void post(String filter) throws Exception {
		TPost primitive = read("post.xml", TPost.class);
		primitive.getScope().getSubscope().getScopeId().setId(filter);
		interpreter.interpret(primitive, "post").get();
	}

	/**
	 * With a null timeout the template's timeout is kept; with a number the template's wait
	 * setting is cleared and that value is used instead, as the 100 ms timeout test does.
	 */
	private GAFuture getSync(String handle, Integer timeout) throws Exception {
		TGetSync primitive = read("get-sync.xml", TGetSync.class);
		primitive.setHandle(handle);
		if (timeout != null) {
			primitive.getTimeout().setWait(null);
			primitive.getTimeout().setValue(timeout);
		}
		return interpreter.interpret(primitive, "get");
	}

	private String event(GAFuture future) throws ChoreosException {
		// The event is the first element of the response data; its text is what post.xml
		// published, "first" and then "second".
		return ((DOMElement) ((TGetSyncResponse) future.get()).getData().getAny().get(0)).getText();
	}

	private List<String> callbackEvents() {
		List<String> events = new ArrayList<String>();
		// The callback registered under "esb" is the example's EsbCommunicationManager, which
		// records each event delivered to it.
		for (DOMElement event : ((EsbCommunicationManager) interpreter.getCallbacks().get("esb")).getEvents()) {
			events.add(event.getText());
		}
		return events;
	}

	@Test
	public void setupGetAnswersItsHandle() throws Exception {
		assertEquals("h1", subscribe("news"));
		assertTrue(platform.getHandledSystems().containsKey("h1"));
	}

	@Test
	public void postReachesTheBrokerAsOneBatch() throws Exception {
		subscribe("news");
		post("news");
		// The connection manager resolves the handle "h1" to its system's broker, whose queue for
		// that handle holds both events of post.xml in publish order.
		MemoryBroker broker = (MemoryBroker) PSConnectionManager.getPSInstance(platform.getIdPlatform()).getConnection("h1");
		assertEquals("[<news>first</news>, <news>second</news>]", broker.queue("h1").toString());
		// the batch shared one exchange and handed it back once: two borrows now get two exchanges
		GetNext first = interpreter.getFactory().createGetNext("a", null, "h1", 0);
		GetNext second = interpreter.getFactory().createGetNext("b", null, "h1", 0);
		assertNotSame(first.getInvocation(), second.getInvocation());
	}

	@Test(timeout = 10000)
	public void getSyncAnswersThePostedEventsInOrder() throws Exception {
		subscribe("news");
		post("news");
		// getSync takes from the handle's queue, so events come back first in, first out.
		assertEquals("first", event(getSync("h1", null)));
		assertEquals("second", event(getSync("h1", null)));
	}

	@Test(timeout = 10000)
	public void getAsyncDeliversToTheCallback() throws Exception {
		subscribe("news");
		// The listen future is not awaited and keeps running; while a listener is set for the
		// handle, the post delivers both events to the callback instead of to the queue.
		interpreter.interpret(read("get-async.xml", TGetAsync.class), "listen");
		post("news");
		assertEquals("[first, second]", callbackEvents().toString());
	}

	@Test(timeout = 10000)
	public void endGetAsyncStopsTheDelivery() throws Exception {
		subscribe("news");
		GAFuture listen = interpreter.interpret(read("get-async.xml", TGetAsync.class), "listen");
		// End-listen is awaited before listen completes; after it, publishing finds no listener
		// for the handle, so events go back to the queue and getSync still reads "first".
		interpreter.interpret(read("end-get-async.xml", TEndGetAsync.class), "end-listen").get();
		listen.get();
		post("news");
		assertTrue(callbackEvents().isEmpty());
		assertEquals("first", event(getSync("h1", null)));
	}

	@Test(timeout = 10000)
	public void endGetEndsTheHandle() throws Exception {
		subscribe("news");
		interpreter.interpret(read("end-get.xml", TEndGet.class), "end").get();
		// The handle is refused by interpret itself, before any get, and the platform forgets it
		// as a handled system.
		assertThrows(UnknownIdException.class, () -> getSync("h1", null));
		assertTrue(platform.getHandledSystems().isEmpty());
	}

	@Test(timeout = 10000)
	public void refusesWhatTheDefinitionDoesNotAllow() throws Exception {
		// NotAllowedPrimitiveException covers filters that the definition knows but does not allow
		// for that primitive. The UnknownIdException cases cover a system, a filter or a handle
		// that is not known. Each of these is thrown by interpret, not by the returned future.
		assertThrows(NotAllowedPrimitiveException.class, () -> post("alerts"));
		assertThrows(NotAllowedPrimitiveException.class, () -> interpreter.interpret(setupGet("broker", "reports"), "s"));
		String handle = subscribe("alerts");
		assertThrows(NotAllowedPrimitiveException.class, () -> getSync(handle, null));
		assertThrows(UnknownIdException.class, () -> interpreter.interpret(setupGet("nowhere", "news"), "s"));
		assertThrows(UnknownIdException.class, () -> interpreter.interpret(setupGet("broker", "nothing"), "s"));
		assertThrows(UnknownIdException.class, () -> getSync("h9", null));
	}

	@Test(timeout = 10000)
	public void getSyncWithoutEventFailsAtItsTimeout() throws Exception {
		subscribe("news");
		// With a 100 ms timeout and an empty queue, the failure surfaces from the future's get()
		// as an InvocationException, not from interpret.
		assertThrows(InvocationException.class, () -> getSync("h1", 100).get());
	}

	@Test(timeout = 20000)
	public void poolsHandPrimitivesAndExchangesBack() throws Exception {
		// Each round uses the handle "h1" again, so the round only works if end-get frees that
		// handle and the next setup-get hands "h1" out once more.
		for (int round = 0; round < 20; round++) {
			subscribe("news");
			post("news");
			assertEquals("first", event(getSync("h1", null)));
			interpreter.interpret(read("end-get.xml", TEndGet.class), "end").get();
		}
	}

	@Test(timeout = 10000)
	public void setupGetFailsWithoutTheConnectionItsFilterNeeds() throws Exception {
		// system ids and handles share one map: this drops the system's synchronous connection
		PSSynchronousConnectionManager.getPSInstance(platform.getIdPlatform()).unregister("broker");
		// The error comes from get(), so interpret accepts the primitive and the missing
		// synchronous connection only shows when the setup runs.
		assertThrows(ChoreosInternalException.class, () -> interpreter.interpret(setupGet("broker", "news"), "s").get());
	}
}
