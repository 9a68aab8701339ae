// Stand-in (stubs/): part of a small in-memory publish/subscribe middleware and its binding, used
// by the example and the tests in place of a real middleware.
package org.ow2.choreos.xsa.xsb.platforms.memory;

import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.ow2.choreos.xsa.xsb.platforms.apis.generic.connections.Direction;
import org.ow2.choreos.xsa.xsb.platforms.apis.generic.data.DataException;
import org.ow2.choreos.xsa.xsb.platforms.apis.publishSubscribe.connections.PSConnectionThread;
import org.ow2.choreos.xsa.xsb.platforms.apis.publishSubscribe.connections.PSSynchronousExchange;
import org.ow2.choreos.xsa.xsb.specifications.parsers.dl.TScopeID;
import org.ow2.choreos.xsa.xsb.specifications.parsers.dl.TSubscopeID;

/**
 * Keeps the broker resources of its primitives: the filter a publish sends on, the queue a get-next
 * takes from.
 */
public class MemoryConnectionThread extends PSConnectionThread<String, PSSynchronousExchange<String>, TScopeID> {

	protected MemoryBroker broker;
	protected Map<String, String> filters = new ConcurrentHashMap<String, String>();
	protected Map<String, BlockingQueue<String>> queues = new ConcurrentHashMap<String, BlockingQueue<String>>();

	public MemoryConnectionThread(String handle, int idPlatform, MemoryBroker broker) {
		super(handle, idPlatform);
		this.broker = broker;
	}

	@Override
	public void createScopeRessources(TScopeID scope, TSubscopeID subscope, Direction direction, String resourcesHandler) {
		if (direction == Direction.IN) {
			queues.put(resourcesHandler, broker.queue(resourcesHandler));
		} else {
			filters.put(resourcesHandler, scope.getId());
		}
	}

	public void publish(String resourcesHandler, String event) throws DataException {
		broker.publish(filters.get(resourcesHandler), event);
	}

	/**
	 * The next event, waiting at most timeout milliseconds (forever when negative).
	 */
	public String next(String resourcesHandler, int timeout) throws InterruptedException, TimeoutException {
		BlockingQueue<String> queue = queues.get(resourcesHandler);
		String event = timeout < 0 ? queue.take() : queue.poll(timeout, TimeUnit.MILLISECONDS);
		if (event == null) {
			throw new TimeoutException("No event for " + resourcesHandler + " within " + timeout + " ms");
		}
		return event;
	}
}
