package org.ow2.choreos.xsa.xsb.platforms.apis.generic.connections;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.ow2.choreos.xsa.xsb.platforms.apis.generic.exceptions.ConnectionException;
import org.ow2.choreos.xsa.xsb.specifications.parsers.dl.TSystemID;
import org.ow2.choreos.xsa.xsb.specifications.parsers.psdl.utils.CachedPSDLDefinition;

/**
 * Keeps the platform-level connection of each system of a platform. There is one manager per
 * platform, registered by its constructor.
 * 
 * @param <D>
 *            the definition of the systems
 * @param <C>
 *            the connection
 */
public abstract class ConnectionManager<D extends CachedPSDLDefinition<?>, C> {

	protected static HashMap<Integer, ConnectionManager<?, ?>> instance = new HashMap<Integer, ConnectionManager<?, ?>>();

	protected int idPlatform;

	/**
	 * Connections by system id; handles registered on a system share this map.
	 */
	protected Map<String, C> connections = new ConcurrentHashMap<String, C>();

	public ConnectionManager(int idPlatform) {
		this.idPlatform = idPlatform;
		instance.put(idPlatform, this);
	}

	public static ConnectionManager<?, ?> getInstance(int idPlatform) {
		return instance.get(idPlatform);
	}

	public void addConnection(D definition) throws ConnectionException {
		connections.put(definition.getId().getId(), createConnection(definition));
	}

	protected abstract C createConnection(D definition) throws ConnectionException;

	/**
	 * Removes the system's connection.
	 */
	public C removeConnection(TSystemID systemId) throws ConnectionException {
		return connections.remove(systemId.getId());
	}
}
