/*
 * Ends an asynchronous primitive's listening. It finds the asynchronous connection registered for
 * the handle in the platform's AsynchronousConnectionManager and removes the listener kept under
 * that handle. If one was there, it ends it, which releases the AsyncPrimitive blocked in its
 * process.
 */
package org.ow2.choreos.xsa.xsb.platforms.apis.generic.primitives;

import org.ow2.choreos.xsa.xsb.platforms.apis.generic.connections.AsynchronousConnection;
import org.ow2.choreos.xsa.xsb.platforms.apis.generic.connections.AsynchronousConnectionManager;
import org.ow2.choreos.xsa.xsb.platforms.apis.generic.data.PrimitiveException;

/**
 * Ends the asynchronous primitive that listens on a handle.
 */
public abstract class EndAsyncPrimitive extends MiddlewarePrimitive {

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

	@Override
	public void process() throws PrimitiveException {
		AsynchronousConnection<?> connection = AsynchronousConnectionManager.getInstance(idPlatform)
				.getAsynchronousConnection(handle);
		// When no listener is registered under the handle, nothing is ended and process just
		// returns.
		AsyncPrimitive<?, ?, ?> listener = connection.removeListener(handle);
		if (listener != null) {
			listener.end();
		}
	}
}
