package org.ow2.choreos.xsa.xsb.platforms.apis.publishSubscribe.primitives;

/**
 * Publish-Subscribe Primitive
 * 
 */
public interface PSPrimitive {

}
