package org.ow2.choreos.xsa.xsb.platforms.apis.publishSubscribe.connections;

import org.ow2.choreos.xsa.xsb.platforms.apis.generic.connections.ConnectionThread;
import org.ow2.choreos.xsa.xsb.specifications.parsers.dl.TScopeID;
import org.ow2.choreos.xsa.xsb.specifications.parsers.dl.TSubscopeID;

/**
 * The connection thread of the PS platform
 *
 */
public abstract class PSConnectionThread<IO, T extends PSSynchronousExchange<IO>, D2 extends TScopeID> extends ConnectionThread<IO, T, D2, TSubscopeID> {

    // -----------------------------------------------Constructors---------------------------------
    /**
     * Creates a connection thread of the PS platform
     *
     */
    public PSConnectionThread(String handle, int idPlatform) {
        // handle and idPlatform go to the base class unchanged. Only the subscope type is fixed
        // here, to TSubscopeID.
        super(handle, idPlatform);       
    }
}
