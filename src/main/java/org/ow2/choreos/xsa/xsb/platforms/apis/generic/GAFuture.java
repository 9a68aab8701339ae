package org.ow2.choreos.xsa.xsb.platforms.apis.generic;

import org.ow2.choreos.xsa.xsb.platforms.apis.generic.data.ChoreosException;
import org.ow2.choreos.xsa.xsb.platforms.apis.generic.exceptions.ChoreosInternalException;
import org.ow2.choreos.xsa.xsb.platforms.apis.generic.primitives.RespondingPrimitive;
import org.ow2.choreos.xsa.xsb.platforms.apis.generic.synchronization.ValuedSynchronizer;
import org.ow2.choreos.xsa.xsb.specifications.parsers.gaMessage.TGAPrimitive;

/**
 * The result of an interpreted primitive: its response, if it answers one, once its thread is
 * done.
 */
public class GAFuture {

	protected Thread thread;
	protected ValuedSynchronizer<? extends TGAPrimitive> responseSync;

	protected GAFuture(Thread thread, ValuedSynchronizer<? extends TGAPrimitive> responseSync) {
		this.thread = thread;
		this.responseSync = responseSync;
	}

	public static GAFuture buildGAFuture(Object primitives, Thread thread) {
		return new GAFuture(thread, null);
	}

	/**
	 * Keeps the primitive's synchronizer at once: the primitive is pooled again once it is done.
	 */
	public static GAFuture buildGAFutureWithResponse(RespondingPrimitive<?> primitive, Thread thread) {
		return new GAFuture(thread, primitive.getResponseSynchronizer());
	}

	/**
	 * Waits for the response (if any), then for the thread; rethrows the thread's failure.
	 * 
	 * @return the response, or null
	 */
	public TGAPrimitive get() throws ChoreosException {
		TGAPrimitive response = null;
		if (responseSync != null) {
			response = responseSync.waitOn(thread.getName());
		}
		try {
			thread.join();
		} catch (InterruptedException e) {
			throw new ChoreosInternalException(e);
		}
		if (thread instanceof Platform.PrimitiveThread && ((Platform.PrimitiveThread) thread).getFailure() != null) {
			throw ((Platform.PrimitiveThread) thread).getFailure();
		}
		return response;
	}
}
