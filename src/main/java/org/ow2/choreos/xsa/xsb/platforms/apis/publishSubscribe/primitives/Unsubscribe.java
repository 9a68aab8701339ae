/*
 * Ends a subscription for a handle. It removes the handle's filter and system entries from the
 * publish-subscribe platform. It then unregisters the handle from the synchronous and/or
 * asynchronous connection manager according to the removed filter's flags, calls the
 * performUnsubscribe hook and then the generic end processing.
 */
package org.ow2.choreos.xsa.xsb.platforms.apis.publishSubscribe.primitives;

import org.ow2.choreos.xsa.xsb.platforms.apis.generic.data.ChoreosException;
import org.ow2.choreos.xsa.xsb.platforms.apis.generic.data.PrimitiveException;
import org.ow2.choreos.xsa.xsb.platforms.apis.generic.primitives.EndHandlePrimitive;
import org.ow2.choreos.xsa.xsb.platforms.apis.publishSubscribe.PSPlatform;
import org.ow2.choreos.xsa.xsb.platforms.apis.publishSubscribe.connections.PSAsynchronousConnectionManager;
import org.ow2.choreos.xsa.xsb.platforms.apis.publishSubscribe.connections.PSSynchronousConnectionManager;
import org.ow2.choreos.xsa.xsb.specifications.parsers.psdl.utils.CachedFilter;

public class Unsubscribe extends EndHandlePrimitive {

	/**
	 * Nothing to resolve in advance; all work reads platform state in process.
	 */
	@Override
	public void setUp() throws ChoreosException {
	}

	@Override
	public void process() throws PrimitiveException {
		PSPlatform instance = PSPlatform.getPSInstance(idPlatform);
		CachedFilter filter = (CachedFilter) instance
				.getHandledFilters().remove(handle);
		instance.getHandledSystems().remove(handle);
		// When no filter was recorded for the handle, connection unregistration is skipped, but
		// the system entry removal, the hook and the generic processing still run.
		if (filter != null) {
			if (filter.isSync())
				PSSynchronousConnectionManager.getPSInstance(idPlatform)
						.unregister(handle);
			if (filter.isAsync())
				PSAsynchronousConnectionManager.getPSInstance(idPlatform)
						.unregister(handle);
		}
		performUnsubscribe();
		super.process();
	}

	/**
	 * Empty hook run after unregistration and before the generic end processing.
	 */
	public void performUnsubscribe() {
	}

	@Override
	public String[] getIds() {
		return new String[] { "unsubscribe_" + handle };
	}

	/**
	 * For handle "h1" this yields "unsubscribe_h1", the same string getIds returns.
	 */
	public static String getId(String handle) {
		return "unsubscribe_" + handle;
	}

}
