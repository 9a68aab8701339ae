/*
 * End-of-listen primitive whose single id is the handle prefixed with "endListen_", so handle h1
 * gives endListen_h1.
 */
package org.ow2.choreos.xsa.xsb.platforms.apis.publishSubscribe.primitives;

import org.ow2.choreos.xsa.xsb.platforms.apis.generic.primitives.EndAsyncPrimitive;

/**
 * EndListen implementation
 */
public class EndListen extends EndAsyncPrimitive {

    @Override
    public String[] getIds() {
        return new String[]{"endListen_" + handle};
    }
}
