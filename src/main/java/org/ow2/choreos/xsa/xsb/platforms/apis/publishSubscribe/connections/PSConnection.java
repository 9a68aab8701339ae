/*
 * Marker type for publish-subscribe connections; it declares no methods and serves only as the
 * bound for connection type parameters.
 */
package org.ow2.choreos.xsa.xsb.platforms.apis.publishSubscribe.connections;

public interface PSConnection {

}
