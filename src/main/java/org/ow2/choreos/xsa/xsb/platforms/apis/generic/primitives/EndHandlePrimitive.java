/*
 * Ends a handle by removing its entry from the platform's handled systems, the same map into which
 * SetHandlePrimitive puts the handle's definition.
 */
package org.ow2.choreos.xsa.xsb.platforms.apis.generic.primitives;

import org.ow2.choreos.xsa.xsb.platforms.apis.generic.Platform;
import org.ow2.choreos.xsa.xsb.platforms.apis.generic.data.PrimitiveException;

/**
 * Ends a handle.
 */
public abstract class EndHandlePrimitive extends MiddlewarePrimitive {

	protected String handle;

	public void init(String exchangeId, int idPlatform, String handle) {
		super.init(exchangeId, idPlatform);
		this.handle = handle;
	}

	@Override
	public void uninit() {
		super.uninit();
		// Cleared so a pooled primitive keeps no handle from its last use.
		handle = null;
	}

	/**
	 * Lets the handle be replaced after init, before process runs.
	 */
	public void setHandle(String handle) {
		this.handle = handle;
	}

	@Override
	public void process() throws PrimitiveException {
		Platform.getInstance(idPlatform).getHandledSystems().remove(handle);
	}
}
