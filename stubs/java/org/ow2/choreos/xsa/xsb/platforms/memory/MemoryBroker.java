// Stand-in (stubs/): part of a small in-memory publish/subscribe middleware and its binding, used
// by the example and the tests in place of a real middleware.
package org.ow2.choreos.xsa.xsb.platforms.memory;

import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;

import org.ow2.choreos.xsa.xsb.platforms.apis.generic.data.DataException;
import org.ow2.choreos.xsa.xsb.platforms.apis.generic.primitives.AsyncPrimitive;
import org.ow2.choreos.xsa.xsb.platforms.apis.publishSubscribe.connections.PSAsynchronousConnection;
import org.ow2.choreos.xsa.xsb.platforms.apis.publishSubscribe.connections.PSAsynchronousConnectionManager;
import org.ow2.choreos.xsa.xsb.platforms.apis.publishSubscribe.connections.PSAsynchronousExchange;
import org.ow2.choreos.xsa.xsb.platforms.apis.publishSubscribe.connections.PSConnection;
import org.ow2.choreos.xsa.xsb.specifications.parsers.psdl.utils.CachedFilter;

/**
 * The broker of one system: subscriptions by handle to a filter, and a queue of events per handle.
 */
public class MemoryBroker implements PSConnection {

	protected int idPlatform;
	protected Map<String, CachedFilter> subscriptions = new ConcurrentHashMap<String, CachedFilter>();
	protected Map<String, BlockingQueue<String>> queues = new ConcurrentHashMap<String, BlockingQueue<String>>();

	public MemoryBroker(int idPlatform) {
		this.idPlatform = idPlatform;
	}

	public void subscribe(String handle, CachedFilter filter) {
		queues.put(handle, new LinkedBlockingQueue<String>());
		subscriptions.put(handle, filter);
	}

	public void unsubscribe(String handle) {
		subscriptions.remove(handle);
		queues.remove(handle);
	}

	/**
	 * Hands the event to every handle subscribed to the filter: to the listener of the handle's
	 * asynchronous connection when there is one, else to the handle's queue.
	 */
	@SuppressWarnings("unchecked")
	public void publish(String filterId, String event) throws DataException {
		for (Map.Entry<String, CachedFilter> subscription : subscriptions.entrySet()) {
			String handle = subscription.getKey();
			if (!subscription.getValue().getFilterId().getId().equals(filterId)) {
				continue;
			}
			PSAsynchronousConnection<?, ?> connection = PSAsynchronousConnectionManager.getPSConnection(handle, idPlatform);
			AsyncPrimitive listener = connection == null ? null : connection.getListener(handle);
			if (listener == null) {
				queues.get(handle).add(event);
			} else {
				PSAsynchronousExchange<String> exchange = new PSAsynchronousExchange<String>(handle, idPlatform);
				exchange.setHandle(handle);
				exchange.setOutput(event);
				exchange.setOutputType(subscription.getValue().getFilter().getEvent());
				listener.receive(exchange);
			}
		}
	}

	/**
	 * The queue of a subscribed handle.
	 */
	public BlockingQueue<String> queue(String handle) {
		BlockingQueue<String> queue = queues.get(handle);
		if (queue == null) {
			throw new IllegalStateException("No subscription " + handle);
		}
		return queue;
	}
}
