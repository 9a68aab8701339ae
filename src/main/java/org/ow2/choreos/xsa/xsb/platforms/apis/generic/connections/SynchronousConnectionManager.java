package org.ow2.choreos.xsa.xsb.platforms.apis.generic.connections;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.ow2.choreos.xsa.xsb.platforms.apis.generic.exceptions.ConnectionException;
import org.ow2.choreos.xsa.xsb.specifications.parsers.dl.TSystemID;
import org.ow2.choreos.xsa.xsb.specifications.parsers.psdl.utils.CachedPSDLDefinition;

/**
 * Keeps the synchronous connection of each system of a platform (its outgoing side) and of each handle
 * registered on one. There is one manager per platform, registered by its constructor.
 * 
 * @param <D>
 *            the definition of the systems
 * @param <O>
 *            the connection
 */
public abstract class SynchronousConnectionManager<D extends CachedPSDLDefinition<?>, O extends SynchronousConnection<D, ?, ?>> {

	protected static HashMap<Integer, SynchronousConnectionManager<?, ?>> instance = new HashMap<Integer, SynchronousConnectionManager<?, ?>>();

	protected int idPlatform;

	/**
	 * Connections by system id and by registered handle.
	 */
	protected Map<String, O> connections = new ConcurrentHashMap<String, O>();

	public SynchronousConnectionManager(int idPlatform) {
		this.idPlatform = idPlatform;
		instance.put(idPlatform, this);
	}

	@SuppressWarnings("rawtypes")
	public static SynchronousConnectionManager getInstance(int idPlatform) {
		return instance.get(idPlatform);
	}

	public void addConnection(D definition) throws ConnectionException {
		connections.put(definition.getId().getId(), createSynchronousConnection(definition));
	}

	protected abstract O createSynchronousConnection(D definition) throws ConnectionException;

	public O getSynchronousConnection(TSystemID system) {
		return connections.get(system.getId());
	}

	public O getSynchronousConnection(String handle) {
		return connections.get(handle);
	}

	public void register(String handle, O connection) {
		connections.put(handle, connection);
	}

	public void unregister(String handle) {
		connections.remove(handle);
	}
}
