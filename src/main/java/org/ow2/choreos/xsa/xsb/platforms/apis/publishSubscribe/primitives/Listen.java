package org.ow2.choreos.xsa.xsb.platforms.apis.publishSubscribe.primitives;

import org.ow2.choreos.xsa.xsb.platforms.apis.publishSubscribe.connections.PSAsynchronousExchange;
import org.ow2.choreos.xsa.xsb.specifications.parsers.dl.TScopeID;
import org.ow2.choreos.xsa.xsb.specifications.parsers.dl.TSystemID;
import org.ow2.choreos.xsa.xsb.specifications.parsers.psdl.utils.CachedPSDLDefinition;

/**
 * Asynchronous publish-subscribe primitive receiving notifications for a handle.
 * 
 * @param <IO>
 *            the Notification type
 * @param <D>
 *            Definition
 * @param <D1>
 *            Broker Id
 * @param <D2>
 *            Filter Id
 * @param <T>
 *            Exchange
 */
public class Listen<IO, D extends CachedPSDLDefinition<?>, D1 extends TSystemID, D2 extends TScopeID, T extends PSAsynchronousExchange<IO>>
        extends PSAsynchronousPrimitive<IO, D, D1, D2, T> {

    /**
     * The id depends only on the handle, so handle "h1" gives "listen_h1".
     */
    @Override
    public String[] getIds() {
        return new String[] { "listen_" + handle };
    }
}
