package org.ow2.choreos.xsa.xsb.platforms.apis.generic;

/**
 * An object that belongs to one platform.
 */
public interface Contextual {

	int getIdPlatform();
}
