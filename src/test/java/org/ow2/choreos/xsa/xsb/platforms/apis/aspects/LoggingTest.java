/*
 * Checks what a platform set up under the name logged writes to its log. It turns on debug level
 * for that logger through the slf4j-simple property and sends standard error to a buffer. It then
 * runs a setup, a post and a synchronous get, then a post whose data was emptied. Finally it looks
 * in the captured text for the debug lines of the Publish and GetNext middleware calls and for the
 * error line of the ArrayIndexOutOfBoundsException.
 */
package org.ow2.choreos.xsa.xsb.platforms.apis.aspects;

import static org.junit.Assert.assertTrue;
import static org.ow2.choreos.xsa.xsb.example.ExampleBus.read;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;
import org.ow2.choreos.xsa.xsb.example.ExampleBus;
import org.ow2.choreos.xsa.xsb.platforms.apis.generic.GAPrimitiveInterpreter;
import org.ow2.choreos.xsa.xsb.platforms.apis.generic.exceptions.ChoreosInternalException;
import org.ow2.choreos.xsa.xsb.platforms.apis.publishSubscribe.PSPrimitiveInterpreter;
import org.ow2.choreos.xsa.xsb.specifications.parsers.gaMessage.TGetSync;
import org.ow2.choreos.xsa.xsb.specifications.parsers.gaMessage.TPost;
import org.ow2.choreos.xsa.xsb.specifications.parsers.gaMessage.TSetupGet;

/**
 * What the platform logs, on its own logger (slf4j-simple writes it to the standard error).
 */
public class LoggingTest {

	@Test(timeout = 10000)
	public void logsMiddlewareCallsAndFailedCreates() throws Exception {
		// Set before the platform is set up, so the logger reads the debug level when it is made.
		System.setProperty("org.slf4j.simpleLogger.log.logged", "debug");
		PrintStream err = System.err;
		ByteArrayOutputStream log = new ByteArrayOutputStream();
		// Autoflush pushes each log line into the buffer before the asserts read it.
		System.setErr(new PrintStream(log, true));
		try {
			PSPrimitiveInterpreter interpreter = (PSPrimitiveInterpreter) GAPrimitiveInterpreter.getInstance(ExampleBus
					.setup("logged").getIdPlatform());
			interpreter.interpret(read("setup-get.xml", TSetupGet.class), "setup").get();
			TPost post = read("post.xml", TPost.class);
			interpreter.interpret(post, "post").get();
			interpreter.interpret(read("get-sync.xml", TGetSync.class), "get").get();
			// With no events left, the post is expected to fail; its ChoreosInternalException is
			// swallowed so only the logged error is checked.
			post.getData().getAny().clear();
			try {
				interpreter.interpret(post, "empty");
			} catch (ChoreosInternalException expected) {
			}
		} finally {
			// Restored in finally so a failing step never leaves standard error redirected for
			// later tests.
			System.setErr(err);
		}
		assertTrue(log.toString().contains("DEBUG logged.memory - Performs a middleware Publish"));
		assertTrue(log.toString().contains("DEBUG logged.memory - Performs a middleware GetNext"));
		assertTrue(log.toString().contains("ERROR logged.memory - java.lang.ArrayIndexOutOfBoundsException"));
	}
}
