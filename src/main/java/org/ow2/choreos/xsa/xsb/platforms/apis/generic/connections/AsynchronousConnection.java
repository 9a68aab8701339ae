package org.ow2.choreos.xsa.xsb.platforms.apis.generic.connections;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.ow2.choreos.xsa.xsb.platforms.apis.generic.primitives.AsyncPrimitive;

/**
 * A connection to a system for asynchronous primitives: it keeps the listening primitive of each
 * handle.
 * 
 * @param <P>
 *            the listening primitive
 */
public abstract class AsynchronousConnection<P extends AsyncPrimitive> {

	protected int idPlatform;
	protected Map<String, P> listeners = new ConcurrentHashMap<String, P>();

	public AsynchronousConnection(int idPlatform) {
		this.idPlatform = idPlatform;
	}

	public void addListener(String handle, P listener) {
		listeners.put(handle, listener);
	}

	public P getListener(String handle) {
		return listeners.get(handle);
	}

	public P removeListener(String handle) {
		return listeners.remove(handle);
	}
}
