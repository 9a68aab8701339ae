/*
 * Specializes the generic synchronous connection manager for the publish-subscribe platform by
 * linking it to the platform's PSConnectionManager and exposing static lookups typed for PS
 * connections. GetNext.retrieveConnection uses the handle lookup to reach the synchronous
 * connection for the filter it waits on.
 */
package org.ow2.choreos.xsa.xsb.platforms.apis.publishSubscribe.connections;

import org.ow2.choreos.xsa.xsb.platforms.apis.generic.connections.SynchronousConnectionManager;
import org.ow2.choreos.xsa.xsb.specifications.parsers.dl.TScopeID;
import org.ow2.choreos.xsa.xsb.specifications.parsers.dl.TSystemID;
import org.ow2.choreos.xsa.xsb.specifications.parsers.psdl.utils.CachedPSDLDefinition;

public abstract class PSSynchronousConnectionManager<D extends CachedPSDLDefinition<?>, C extends PSConnection, O extends PSSynchronousConnection<D, ?, C>> extends SynchronousConnectionManager<D, O> {

    // ---------------------------------------------Attributes---------------------------------------
    protected PSConnectionManager<D, C> connectionManager;

    public PSSynchronousConnectionManager(int idPlatform) {
        super(idPlatform);
        // Read once at construction, so the PS connection manager for this idPlatform must already
        // be registered.
        this.connectionManager = PSConnectionManager.getPSInstance(idPlatform);
    }

    @SuppressWarnings({"unchecked"})
    public static PSSynchronousConnection<CachedPSDLDefinition<?>, TScopeID, PSConnection> getPSConnection(TSystemID system, int idPlatform) {
        // Raw casts: the caller gets the synchronous connection the platform's manager holds for
        // the system, typed as a PS connection.
        return (PSSynchronousConnection) ((SynchronousConnectionManager) instance.get(idPlatform)).getSynchronousConnection(system);
    }

    @SuppressWarnings({"unchecked"})
    public static PSSynchronousConnection<CachedPSDLDefinition<?>, TScopeID, PSConnection> getPSConnection(String handle, int idPlatform) {
        // Handle-keyed variant; this is the lookup GetNext uses.
        return (PSSynchronousConnection) ((SynchronousConnectionManager) instance.get(idPlatform)).getSynchronousConnection(handle);
    }

    /**
     * get the PSSynchronousConnectionManager given the actual types of the classes it manages
     *
     * @param <D>
     * @param <D2>
     * @param idPlatform
     * @return
     */
    @SuppressWarnings("unchecked")
    public static <D extends CachedPSDLDefinition<?>, D2 extends TScopeID> PSSynchronousConnectionManager<D, PSConnection, PSSynchronousConnection<D, D2, PSConnection>> getPSInstance(int idPlatform) {
        // Unchecked cast; C is fixed to PSConnection here, unlike the asynchronous variant, where
        // the caller chooses it.
        return (PSSynchronousConnectionManager<D, PSConnection, PSSynchronousConnection<D, D2, PSConnection>>) instance.get(idPlatform);
    }
}
