/*
 * Synchronous publish-subscribe exchange; it adds nothing to the generic exchange and gives PS
 * synchronous primitives such as GetNext their own exchange type.
 */
package org.ow2.choreos.xsa.xsb.platforms.apis.publishSubscribe.connections;

import org.ow2.choreos.xsa.xsb.platforms.apis.generic.data.Exchange;

public class PSSynchronousExchange<IO> extends Exchange<IO> {

    // -----------------------------------------------Constructors---------------------------------
    public PSSynchronousExchange(String handleThread, int idPlatform) {
        super(handleThread, idPlatform);
    }

}
