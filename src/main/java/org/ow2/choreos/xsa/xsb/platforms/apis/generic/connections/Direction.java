package org.ow2.choreos.xsa.xsb.platforms.apis.generic.connections;

/**
 * The direction of scope resources: IN receives events, OUT sends them.
 */
public enum Direction {
	IN, OUT
}
