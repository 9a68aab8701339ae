/*
 * Carries one asynchronous publish-subscribe exchange by adding a handle to the generic exchange
 * data.
 */
package org.ow2.choreos.xsa.xsb.platforms.apis.publishSubscribe.connections;

import org.ow2.choreos.xsa.xsb.platforms.apis.generic.data.Exchange;

public class PSAsynchronousExchange<IO> extends Exchange<IO> {

    // -----------------------------------------------Attributes-----------------------------------
    protected String handle;

    // -----------------------------------------------Constructors---------------------------------
    public PSAsynchronousExchange(String handleThread, int idPlatform) {
        // handleThread goes to the base exchange, and the handle field stays null until setHandle
        // is called.
        super(handleThread, idPlatform);
        
    }

    // -----------------------------------------------Methods--------------------------------------
    public String getHandle() {
        return handle;
    }

    public void setHandle(String handle) {
        this.handle = handle;
    }    

    @Override
    public PSAsynchronousExchange clone() throws CloneNotSupportedException {
        // After the base clone, the handle is assigned onto the copy so the clone refers to the
        // same handle string.
        PSAsynchronousExchange result = (PSAsynchronousExchange) super.clone();
        result.handle = handle;
        return result;
    }
}
