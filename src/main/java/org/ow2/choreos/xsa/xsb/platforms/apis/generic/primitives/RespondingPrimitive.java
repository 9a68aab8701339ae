package org.ow2.choreos.xsa.xsb.platforms.apis.generic.primitives;

import org.ow2.choreos.xsa.xsb.platforms.apis.generic.synchronization.ValuedSynchronizer;
import org.ow2.choreos.xsa.xsb.specifications.parsers.gaMessage.TGAPrimitive;

/**
 * A primitive that answers with a GA response.
 * 
 * @param <R>
 *            the response
 */
public interface RespondingPrimitive<R extends TGAPrimitive> {

	/**
	 * The synchronizer on which the response is notified (null when the primitive failed).
	 */
	ValuedSynchronizer<R> getResponseSynchronizer();
}
