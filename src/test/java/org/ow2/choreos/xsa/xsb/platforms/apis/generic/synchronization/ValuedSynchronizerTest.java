/*
 * Tests ValuedSynchronizer with a cached thread pool. A waiter submitted to the pool blocks in
 * waitOn until notifyOn supplies a value. A value notified with false stays for later waiters
 * until reset clears it. A value notified with true blocks the notifying thread until a waitOn
 * takes it. The @After hook interrupts any thread still blocked.
 */
package org.ow2.choreos.xsa.xsb.platforms.apis.generic.synchronization;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;

public class ValuedSynchronizerTest {

	private final ValuedSynchronizer<String> sync = new ValuedSynchronizer<String>("test");
	private final ExecutorService threads = Executors.newCachedThreadPool();

	@After
	public void stopThreads() {
		threads.shutdownNow();
	}

	/**
	 * Sleeps 100 ms so the pool thread has reached waitOn before the test notifies; the callers
	 * then check isDone is false to show it really blocked.
	 */
	private Future<String> waiter() throws InterruptedException {
		Future<String> waiter = threads.submit(() -> sync.waitOn("waiter"));
		Thread.sleep(100);
		return waiter;
	}

	@Test(timeout = 5000)
	public void waitOnBlocksUntilAValueThatStays() throws Exception {
		Future<String> waiter = waiter();
		assertFalse(waiter.isDone());
		sync.notifyOn("value", false);
		assertEquals("value", waiter.get(1, TimeUnit.SECONDS));
		// Because the value was notified with false it was not consumed, so a second waitOn on the
		// test thread returns it at once.
		assertEquals("value", sync.waitOn("again"));
	}

	@Test(timeout = 5000)
	public void notifyOnUntilTakenReturnsOnlyOnceTaken() throws Exception {
		Future<?> notifier = threads.submit(() -> sync.notifyOn("value", true));
		Thread.sleep(100);
		assertFalse(notifier.isDone());
		assertEquals("value", sync.waitOn("taker"));
		notifier.get(1, TimeUnit.SECONDS);
	}

	@Test(timeout = 5000)
	public void resetClearsTheValueAndNullIsAValue() throws Exception {
		sync.notifyOn("value", false);
		sync.reset();
		Future<String> waiter = waiter();
		assertFalse(waiter.isDone());
		// null counts as a notified value: the waiter wakes with null instead of staying blocked.
		sync.notifyOn(null, false);
		assertNull(waiter.get(1, TimeUnit.SECONDS));
	}
}
