package org.ow2.choreos.xsa.xsb.platforms.apis.publishSubscribe.connections;

import org.ow2.choreos.xsa.xsb.platforms.apis.generic.connections.SynchronousConnection;
import org.ow2.choreos.xsa.xsb.specifications.parsers.dl.TScopeID;
import org.ow2.choreos.xsa.xsb.specifications.parsers.dl.TSubscopeID;
import org.ow2.choreos.xsa.xsb.specifications.parsers.psdl.utils.CachedPSDLDefinition;

/**
 * SynchronousConnection as seen by the Synchronous PS platform
 *
 * @param <D>
 * @param <D2>
 * @param <C>
 */
public abstract class PSSynchronousConnection<D extends CachedPSDLDefinition<?>, D2 extends TScopeID, C extends PSConnection> extends SynchronousConnection<D, D2, TSubscopeID> {
    
    /**
     * Platform-level connection used by this synchronous connection. It is set once in the
     * constructor.
     */
    protected C connection;

    /**
     * Creates a SynchronousConnection as seen by the Synchronous PS platform
     * @param definition
     * @param connection
     * @param idPlatform
     */
    public PSSynchronousConnection(D definition, C connection, int idPlatform) {
        // The definition goes to the base class, while the connection is kept only here.
        super(definition, idPlatform);
        this.connection = connection;
    }
}
