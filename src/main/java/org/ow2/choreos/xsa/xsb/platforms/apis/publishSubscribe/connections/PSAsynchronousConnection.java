package org.ow2.choreos.xsa.xsb.platforms.apis.publishSubscribe.connections;

import org.ow2.choreos.xsa.xsb.platforms.apis.generic.connections.AsynchronousConnection;
import org.ow2.choreos.xsa.xsb.platforms.apis.publishSubscribe.primitives.PSAsynchronousPrimitive;

/**
 * AsynchronousConnection as seen by the PS platform
 *
 * @param <P>
 * @param <C>
 */
public abstract class PSAsynchronousConnection<P extends PSAsynchronousPrimitive, C extends PSConnection> extends AsynchronousConnection<P> {

    /**
     * Platform-level connection used by this asynchronous connection. It is set once in the
     * constructor and not replaced in this class.
     */
    protected C connection;

    /**
     * Creates an AsynchronousConnection as seen by the PS platform
     *
     * @param connection
     * @param idPlatform
     */
    public PSAsynchronousConnection(C connection, int idPlatform) {
        super(idPlatform);
        this.connection = connection;
    }
}
