/*
 * Registers a system definition under a handle on the platform and answers with a setup response
 * carrying that handle. The response goes through a value synchronizer made anew at each init.
 * process sets that value without waiting for a reader, and since the value stays set, a caller
 * that waits later still receives it.
 */
package org.ow2.choreos.xsa.xsb.platforms.apis.generic.primitives;

import org.ow2.choreos.xsa.xsb.platforms.apis.generic.Platform;
import org.ow2.choreos.xsa.xsb.platforms.apis.generic.SystemFactory;
import org.ow2.choreos.xsa.xsb.platforms.apis.generic.data.PrimitiveException;
import org.ow2.choreos.xsa.xsb.platforms.apis.generic.synchronization.ValuedSynchronizer;
import org.ow2.choreos.xsa.xsb.specifications.parsers.gaMessage.TSetupGetResponse;
import org.ow2.choreos.xsa.xsb.specifications.parsers.psdl.utils.CachedPSDLDefinition;

/**
 * Sets up a handle on a system, and answers it.
 * 
 * @param <D>
 *            the definition of the system
 */
public abstract class SetHandlePrimitive<D extends CachedPSDLDefinition<?>> extends MiddlewarePrimitive implements
		RespondingPrimitive<TSetupGetResponse> {

	protected String handle;
	protected D definition;
	protected boolean autoEnd;
	protected ValuedSynchronizer<TSetupGetResponse> responseSync;

	/**
	 * Makes a fresh synchronizer: callers keep it after the primitive is pooled again.
	 */
	public void init(String exchangeId, int idPlatform, String handle, D definition) {
		super.init(exchangeId, idPlatform);
		this.handle = handle;
		this.definition = definition;
		responseSync = new ValuedSynchronizer<TSetupGetResponse>("setup " + handle);
	}

	@Override
	public void uninit() {
		// responseSync is not cleared here; only the next init replaces it.
		super.uninit();
		handle = null;
		definition = null;
	}

	/**
	 * Returns the same object as getResponseSynchronizer.
	 */
	public ValuedSynchronizer<TSetupGetResponse> getResponseSetHandle() {
		return responseSync;
	}

	@Override
	public ValuedSynchronizer<TSetupGetResponse> getResponseSynchronizer() {
		return responseSync;
	}

	@Override
	@SuppressWarnings("unchecked")
	public void process() throws PrimitiveException {
		// The handle is registered before the response is notified, so a caller woken by the
		// response already finds it among the platform's handled systems.
		Platform.getInstance(idPlatform).getHandledSystems().put(handle, definition);
		TSetupGetResponse response = SystemFactory.gaMessageFactory.factory.createTSetupGetResponse();
		response.setHandle(handle);
		// With false, process returns at once rather than waiting until a caller has taken the
		// response.
		responseSync.notifyOn(response, false);
	}
}
