package org.ow2.choreos.xsa.xsb.platforms.apis.generic.connections;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.ow2.choreos.xsa.xsb.platforms.apis.generic.exceptions.ConnectionException;
import org.ow2.choreos.xsa.xsb.specifications.parsers.dl.TSystemID;
import org.ow2.choreos.xsa.xsb.specifications.parsers.psdl.utils.CachedPSDLDefinition;

/**
 * Keeps the asynchronous connection of each system of a platform (its incoming side) and of each handle
 * registered on one. There is one manager per platform, registered by its constructor.
 * 
 * @param <D>
 *            the definition of the systems
 * @param <I>
 *            the connection
 */
public abstract class AsynchronousConnectionManager<D extends CachedPSDLDefinition<?>, I extends AsynchronousConnection<?>> {

	protected static HashMap<Integer, AsynchronousConnectionManager<?, ?>> instance = new HashMap<Integer, AsynchronousConnectionManager<?, ?>>();

	protected int idPlatform;

	/**
	 * Connections by system id and by registered handle.
	 */
	protected Map<String, I> connections = new ConcurrentHashMap<String, I>();

	public AsynchronousConnectionManager(int idPlatform) {
		this.idPlatform = idPlatform;
		instance.put(idPlatform, this);
	}

	@SuppressWarnings("rawtypes")
	public static AsynchronousConnectionManager getInstance(int idPlatform) {
		return instance.get(idPlatform);
	}

	public void addConnection(D definition) throws ConnectionException {
		connections.put(definition.getId().getId(), createAsynchronousConnection(definition));
	}

	protected abstract I createAsynchronousConnection(D definition) throws ConnectionException;

	public I getAsynchronousConnection(TSystemID system) {
		return connections.get(system.getId());
	}

	public I getAsynchronousConnection(String handle) {
		return connections.get(handle);
	}

	public void register(String handle, I connection) {
		connections.put(handle, connection);
	}

	public void unregister(String handle) {
		connections.remove(handle);
	}
}
