package org.ow2.choreos.xsa.xsb.platforms.apis.generic.synchronization;

/**
 * Hands one value from a notifier to the threads that wait on it. The value stays once set, so
 * every waiter gets it, until reset.
 * 
 * @param <V>
 *            the type of the value
 */
public class ValuedSynchronizer<V> {

	protected String name;
	protected V value;
	protected boolean set;
	protected boolean taken;

	public ValuedSynchronizer(String name) {
		this.name = name;
	}

	/**
	 * Blocks until a value is set, then marks it taken and returns it. An interrupt ends the wait
	 * and returns the current value.
	 * 
	 * @param id
	 *            names the waiter
	 */
	public synchronized V waitOn(String id) {
		while (!set) {
			try {
				wait();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				return value;
			}
		}
		taken = true;
		notifyAll();
		return value;
	}

	/**
	 * Sets the value and wakes the waiters. With untilTaken, returns only once a waiter has taken
	 * it (or on an interrupt).
	 */
	public synchronized void notifyOn(V value, boolean untilTaken) {
		this.value = value;
		set = true;
		taken = false;
		notifyAll();
		while (untilTaken && !taken) {
			try {
				wait();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				return;
			}
		}
	}

	public synchronized void reset() {
		value = null;
		set = false;
		taken = false;
	}
}
