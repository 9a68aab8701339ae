// Example (example/): does the bus's part against the in-memory stand-in binding of stubs/.
package org.ow2.choreos.xsa.xsb.example;

import java.io.StringWriter;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBElement;
import javax.xml.bind.Marshaller;
import javax.xml.namespace.QName;
import javax.xml.transform.stream.StreamSource;

import org.ow2.choreos.xsa.xsb.platforms.apis.generic.GAFuture;
import org.ow2.choreos.xsa.xsb.platforms.apis.generic.GAPrimitiveInterpreter;
import org.ow2.choreos.xsa.xsb.platforms.apis.generic.data.ChoreosException;
import org.ow2.choreos.xsa.xsb.platforms.apis.publishSubscribe.PSPlatform;
import org.ow2.choreos.xsa.xsb.platforms.apis.publishSubscribe.PSPrimitiveInterpreter;
import org.ow2.choreos.xsa.xsb.platforms.apis.publishSubscribe.PSSystemFactory;
import org.ow2.choreos.xsa.xsb.platforms.memory.MemoryAsynchronousConnectionManager;
import org.ow2.choreos.xsa.xsb.platforms.memory.MemoryConnectionManager;
import org.ow2.choreos.xsa.xsb.platforms.memory.MemoryIOBuilder;
import org.ow2.choreos.xsa.xsb.platforms.memory.MemoryPlatform;
import org.ow2.choreos.xsa.xsb.platforms.memory.MemoryPrimitiveFactory;
import org.ow2.choreos.xsa.xsb.platforms.memory.MemorySynchronousConnectionManager;
import org.ow2.choreos.xsa.xsb.specifications.parsers.ga.TCoupling;
import org.ow2.choreos.xsa.xsb.specifications.parsers.gaMessage.TEndGet;
import org.ow2.choreos.xsa.xsb.specifications.parsers.gaMessage.TEndGetAsync;
import org.ow2.choreos.xsa.xsb.specifications.parsers.gaMessage.TGAPrimitive;
import org.ow2.choreos.xsa.xsb.specifications.parsers.gaMessage.TGetAsync;
import org.ow2.choreos.xsa.xsb.specifications.parsers.gaMessage.TGetSync;
import org.ow2.choreos.xsa.xsb.specifications.parsers.gaMessage.TPost;
import org.ow2.choreos.xsa.xsb.specifications.parsers.gaMessage.TSetupGet;
import org.ow2.choreos.xsa.xsb.specifications.parsers.psdl.TDefinition;
import org.ow2.choreos.xsa.xsb.specifications.parsers.psdl.utils.CachedPSDLDefinition;

/**
 * Builds the in-memory platform, adds the system of broker.psdl, and sends it each GA primitive,
 * printing what comes back.
 */
public class ExampleBus {

	/**
	 * Builds the platform and adds the system of broker.psdl.
	 */
	public static PSPlatform setup(String parentLogger) throws Exception {
		// The classes follow the order of SystemFactory's constructor: platform, synchronous and
		// asynchronous connection managers, connection manager, IO builder, interpreter, primitive
		// factory and ESB communication manager, then the coupling.
		PSPlatform platform = new PSSystemFactory("memory", MemoryPlatform.class, MemorySynchronousConnectionManager.class,
				MemoryAsynchronousConnectionManager.class, MemoryConnectionManager.class, MemoryIOBuilder.class,
				PSPrimitiveInterpreter.class, MemoryPrimitiveFactory.class, EsbCommunicationManager.class, TCoupling.WEAK)
				.setup(parentLogger);
		// Platform.addSystem makes the system's connection, then its synchronous and asynchronous
		// ones, and lists the system under its id only after all three succeed.
		platform.addSystem(new CachedPSDLDefinition<TDefinition>(read("broker.psdl", TDefinition.class)));
		return platform;
	}

	/**
	 * Reads an XML resource of the class path as the given type.
	 */
	public static <T> T read(String resource, Class<T> type) throws Exception {
		// Unmarshalling with the declared type accepts the root element whatever its name; the
		// leading slash resolves the resource from the class path root rather than this class's
		// package.
		return JAXBContext.newInstance(type).createUnmarshaller()
				.unmarshal(new StreamSource(ExampleBus.class.getResourceAsStream("/" + resource)), type).getValue();
	}

	public static void main(String[] args) throws Exception {
		PSPlatform platform = setup("example");
		PSPrimitiveInterpreter interpreter = (PSPrimitiveInterpreter) GAPrimitiveInterpreter.getInstance(platform
				.getIdPlatform());
		TSetupGet setupGet = read("setup-get.xml", TSetupGet.class);
		TPost post = read("post.xml", TPost.class);
		TGetSync getSync = read("get-sync.xml", TGetSync.class);

		// print blocks on each returned future, waiting for its response and joining its thread,
		// before the next primitive is sent, so the steps run in this order.
		print("setup-get", interpreter.interpret(setupGet, "setup-get"));
		print("post of two events", interpreter.interpret(post, "post"));
		print("get-sync", interpreter.interpret(getSync, "get-sync-1"));
		print("get-sync", interpreter.interpret(getSync, "get-sync-2"));
		// This future is read only after end-get-async has been interpreted, so the next post is
		// sent while the asynchronous get is still open.
		GAFuture listen = interpreter.interpret(read("get-async.xml", TGetAsync.class), "get-async");
		print("post while listening", interpreter.interpret(post, "post-listened"));
		print("end-get-async", interpreter.interpret(read("end-get-async.xml", TEndGetAsync.class), "end-get-async"));
		print("get-async", listen);
		print("end-get", interpreter.interpret(read("end-get.xml", TEndGet.class), "end-get"));

		System.out.println("== refused: get-sync on the ended handle");
		try {
			// The handle was ended by end-get just above; no future is read here, so the
			// ChoreosException comes from interpret itself and is caught so the run goes on.
			interpreter.interpret(getSync, "get-sync-ended");
		} catch (ChoreosException e) {
			System.out.println(e);
		}
		System.out.println("== refused: post on the incoming-only filter alerts");
		// The post read earlier is changed in place, so any later use of this object also targets
		// the scope alerts.
		post.getScope().getSubscope().getScopeId().setId("alerts");
		try {
			interpreter.interpret(post, "post-alerts");
		} catch (ChoreosException e) {
			System.out.println(e);
		}
		// The same setup-get object is reused under handle h2, since the earlier handle was ended.
		setupGet.setHandle("h2");
		print("setup-get", interpreter.interpret(setupGet, "setup-get-h2"));
		getSync.setHandle("h2");
		// Clearing wait and setting value 200 gives a 200 ms bounded wait; with no post on h2 the
		// get fails, and print catches that failure from future.get.
		getSync.getTimeout().setWait(null);
		getSync.getTimeout().setValue(200);
		print("refused: get-sync with a 200 ms timeout and no event", interpreter.interpret(getSync, "get-sync-h2"));
	}

	/**
	 * Prints the future's response as XML, or its failure.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	private static void print(String title, GAFuture future) throws Exception {
		System.out.println("== " + title);
		try {
			TGAPrimitive response = future.get();
			// A null response comes from a future built without a response synchronizer, for
			// primitives that answer nothing.
			if (response == null) {
				System.out.println("done, no response");
				return;
			}
			StringWriter xml = new StringWriter();
			// The response is wrapped in a JAXBElement named after its class, so the type needs no
			// root element of its own; fragment mode leaves out the XML declaration.
			Marshaller marshaller = JAXBContext.newInstance(response.getClass()).createMarshaller();
			marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, true);
			marshaller.setProperty(Marshaller.JAXB_FRAGMENT, true);
			marshaller.marshal(new JAXBElement(new QName(response.getClass().getSimpleName()), response.getClass(),
					response), xml);
			System.out.println(xml);
		} catch (ChoreosException e) {
			System.out.println(e);
		}
	}
}
