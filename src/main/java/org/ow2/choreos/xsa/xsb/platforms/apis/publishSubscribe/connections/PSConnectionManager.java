package org.ow2.choreos.xsa.xsb.platforms.apis.publishSubscribe.connections;

import java.util.ArrayList;
import java.util.HashMap;

import org.ow2.choreos.xsa.xsb.platforms.apis.generic.connections.ConnectionManager;
import org.ow2.choreos.xsa.xsb.platforms.apis.generic.exceptions.ConnectionException;
import org.ow2.choreos.xsa.xsb.specifications.parsers.dl.TSystemID;
import org.ow2.choreos.xsa.xsb.specifications.parsers.psdl.utils.CachedPSDLDefinition;

/**
 * manages the connections of the PS platform and the handles registered on each of them. A registered handle is
 * mapped to the connection of its system.
 */
public abstract class PSConnectionManager<D extends CachedPSDLDefinition<?>, C extends PSConnection> extends ConnectionManager<D, C> {

    /**
     * associates to each system id the list of handles registered on it
     */
    protected HashMap<String, ArrayList<String>> handlers = new HashMap<String, ArrayList<String>>();

    // ----------------------------------------Methods---------------------------------------------
    public PSConnectionManager(int idPlatform) {
        super(idPlatform);
    }

    @Override
    public void addConnection(D definition) throws ConnectionException {
        super.addConnection(definition);
        // Each system starts with an empty handle list, and register depends on this list
        // existing.
        handlers.put(definition.getId().getId(), new ArrayList<String>());
    }

    @Override
    public C removeConnection(TSystemID systemId) throws ConnectionException {
        // The system's handles are dropped with its handle list, before the base class removes its
        // connection, so that none still resolves to it.
        ArrayList<String> handles = handlers.remove(systemId.getId());
        if (handles != null) {
            connections.keySet().removeAll(handles);
        }
        return super.removeConnection(systemId);
    }

    /**
     * The system must have been added with addConnection first, otherwise its handle list is
     * missing and this call fails. Afterwards the handle resolves to the same connection object as
     * the system.
     */
    public synchronized void register(String handle, TSystemID system) {
        C connection = connections.get(system.getId());
        handlers.get(system.getId()).add(handle);
        // Handles and system ids are keys of the same connections map, so getConnection accepts
        // either.
        connections.put(handle, connection);
    }

    public synchronized void unregister(String handle) {
        connections.remove(handle);
        // A handle registered on several systems is removed from every list.
        for (ArrayList<String> value : handlers.values()) {
            if (value.contains(handle)) {
                value.remove(handle);
            }
        }
    }

    /**
     * returns the connection registered for the given handle
     *
     * @return
     */
    public C getConnection(String handle) {
        return connections.get(handle);
    }

    public static <D extends CachedPSDLDefinition<?>, C extends PSConnection> PSConnectionManager<D, C> getPSInstance(int idPlatform) {
        return (PSConnectionManager<D, C>) instance.get(idPlatform);
    }
  
}
