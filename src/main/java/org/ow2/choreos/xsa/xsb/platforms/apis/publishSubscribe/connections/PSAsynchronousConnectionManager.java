/*
 * Specializes the generic asynchronous connection manager for the publish-subscribe platform by
 * pairing it with the platform's PSConnectionManager and offering static lookups that return
 * PS-typed connections. Each static method reads the manager for an idPlatform from the inherited
 * per-platform instance registry and casts it, so a manager for that platform must be registered
 * before they are called.
 */
package org.ow2.choreos.xsa.xsb.platforms.apis.publishSubscribe.connections;

import org.ow2.choreos.xsa.xsb.platforms.apis.generic.connections.AsynchronousConnectionManager;
import org.ow2.choreos.xsa.xsb.platforms.apis.publishSubscribe.primitives.PSAsynchronousPrimitive;
import org.ow2.choreos.xsa.xsb.specifications.parsers.dl.TScopeID;
import org.ow2.choreos.xsa.xsb.specifications.parsers.dl.TSystemID;
import org.ow2.choreos.xsa.xsb.specifications.parsers.psdl.utils.CachedPSDLDefinition;

public abstract class PSAsynchronousConnectionManager<D extends CachedPSDLDefinition<?>, D2 extends TScopeID, C extends PSConnection, I extends PSAsynchronousConnection<?, C>> extends AsynchronousConnectionManager<D, I> {

    // ---------------------------------------------Attributes---------------------------------------
    protected PSConnectionManager<D, C> connectionManager;

    public PSAsynchronousConnectionManager(int idPlatform) {
        super(idPlatform);
        // Read once at construction, so the PS connection manager for this idPlatform has to be
        // registered before this manager is built.
        this.connectionManager = PSConnectionManager.getPSInstance(idPlatform);
    }

    @SuppressWarnings("unchecked")
    public static PSAsynchronousConnection getPSConnection(TSystemID id, int idPlatform) {
        // Raw casts: the caller gets whatever asynchronous connection the platform's manager holds
        // for the system id, typed as a PS connection.
        return (PSAsynchronousConnection) ((AsynchronousConnectionManager) instance.get(idPlatform)).getAsynchronousConnection(id);
    }

    @SuppressWarnings("unchecked")
    public static PSAsynchronousConnection getPSConnection(String handle, int idPlatform) {
        // Same lookup as above, but keyed by a handle instead of a system id.
        return (PSAsynchronousConnection) ((AsynchronousConnectionManager) instance.get(idPlatform)).getAsynchronousConnection(handle);
    }

    /**
     * get the PSAsynchronousConnectionManager given the actual types of the classes it manages
     *
     * @param <D>
     * @param <D2>
     * @param <C>
     * @param idPlatform
     * @return
     */
    @SuppressWarnings("unchecked")
    public static <D extends CachedPSDLDefinition<?>, D2 extends TScopeID, C extends PSConnection> PSAsynchronousConnectionManager<D, D2, C, PSAsynchronousConnection<PSAsynchronousPrimitive, C>> getPSInstance(int idPlatform) {
        // Unchecked cast; the caller chooses the type arguments, and they are not checked against
        // the manager actually registered.
        return (PSAsynchronousConnectionManager<D, D2, C, PSAsynchronousConnection<PSAsynchronousPrimitive, C>>) instance.get(idPlatform);
    }
}
