package org.ow2.choreos.xsa.xsb.platforms.apis.generic;

/**
 * How the thread of a primitive is ordered against the other threads of its handle.
 */
public enum ThreadScheduling {
	/** the thread becomes the handle's */
	CREATE,
	/** the thread waits for the handle's CREATE thread */
	NEXT,
	/** as NEXT, and the handle is forgotten */
	END,
	/** no handle */
	SINGLE
}
