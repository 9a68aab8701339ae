package org.ow2.choreos.xsa.xsb.platforms.apis.publishSubscribe;

import java.util.HashMap;

import javax.xml.bind.JAXBException;
import javax.xml.parsers.ParserConfigurationException;

import org.dom4j.dom.DOMElement;
import org.ow2.choreos.xsa.xsb.platforms.apis.generic.Callback;
import org.ow2.choreos.xsa.xsb.platforms.apis.generic.ChoreosSystem;
import org.ow2.choreos.xsa.xsb.platforms.apis.generic.GAFuture;
import org.ow2.choreos.xsa.xsb.platforms.apis.generic.GAPrimitiveInterpreter;
import org.ow2.choreos.xsa.xsb.platforms.apis.generic.Platform;
import org.ow2.choreos.xsa.xsb.platforms.apis.generic.ThreadScheduling;
import org.ow2.choreos.xsa.xsb.platforms.apis.generic.data.ChoreosException;
import org.ow2.choreos.xsa.xsb.platforms.apis.generic.exceptions.NotAllowedPrimitiveException;
import org.ow2.choreos.xsa.xsb.platforms.apis.generic.exceptions.UnknownIdException;
import org.ow2.choreos.xsa.xsb.platforms.apis.generic.synchronization.ValuedSynchronizer;
import org.ow2.choreos.xsa.xsb.platforms.apis.publishSubscribe.primitives.EndListen;
import org.ow2.choreos.xsa.xsb.platforms.apis.publishSubscribe.primitives.GetNext;
import org.ow2.choreos.xsa.xsb.platforms.apis.publishSubscribe.primitives.Listen;
import org.ow2.choreos.xsa.xsb.platforms.apis.publishSubscribe.primitives.Publish;
import org.ow2.choreos.xsa.xsb.platforms.apis.publishSubscribe.primitives.Subscribe;
import org.ow2.choreos.xsa.xsb.platforms.apis.publishSubscribe.primitives.Unsubscribe;
import org.ow2.choreos.xsa.xsb.specifications.parsers.dl.TScopeID;
import org.ow2.choreos.xsa.xsb.specifications.parsers.ga.TMainscope;
import org.ow2.choreos.xsa.xsb.specifications.parsers.ga.TSubscope;
import org.ow2.choreos.xsa.xsb.specifications.parsers.gaMessage.TEndGet;
import org.ow2.choreos.xsa.xsb.specifications.parsers.gaMessage.TEndGetAsync;
import org.ow2.choreos.xsa.xsb.specifications.parsers.gaMessage.TGetAsync;
import org.ow2.choreos.xsa.xsb.specifications.parsers.gaMessage.TGetSync;
import org.ow2.choreos.xsa.xsb.specifications.parsers.gaMessage.TPost;
import org.ow2.choreos.xsa.xsb.specifications.parsers.gaMessage.TSetupGet;
import org.ow2.choreos.xsa.xsb.specifications.parsers.gaMessage.TSetupGetResponse;
import org.ow2.choreos.xsa.xsb.specifications.parsers.psdl.utils.CachedFilter;
import org.ow2.choreos.xsa.xsb.specifications.parsers.psdl.utils.CachedPSDLDefinition;

/**
 * Interpret primitives.
 * 
 * @param <D>
 *            The definition type
 * 
 */
public class PSPrimitiveInterpreter<D extends CachedPSDLDefinition<?>> extends GAPrimitiveInterpreter<D> {

	/**
	 * The factory that will handle instances in subscope. Platform can modify
	 * the factory after the definition of the object instance.
	 */
	protected PSPrimitiveFactory factory;

	/**
	 * Synchronizers used to wait a response for the setup get operation. This
	 * is a map from ids (String) to synchronisers.
	 */
	protected HashMap<String, ValuedSynchronizer<TSetupGetResponse>> subscribeSyncs = new HashMap<String, ValuedSynchronizer<TSetupGetResponse>>();

	/**
	 * Create a new interpreter.
	 * 
	 * @param factory
	 *            the primitives factory used to create instances in subscope
	 */
	public PSPrimitiveInterpreter(PSPrimitiveFactory factory, Class<D> definitionClass, int idPlatform) {
		// init() runs here once, on the constructor's factory, before the interpreter is used.
		super(definitionClass, idPlatform);
		this.factory = factory;
		this.factory.init();
	}

	/**
	 * @return get the factory
	 */
	public PSPrimitiveFactory getFactory() {
		return factory;
	}

	/**
	 * Set the factory
	 * 
	 * @param factory
	 *            the factory
	 */
	public void setFactory(PSPrimitiveFactory factory) {
		// The replacement factory is stored as given; init() is not called on it here.
		this.factory = factory;
	}

	/**
	 * Get the cached filter for the scope.
	 * 
	 * @param definition
	 *            the definition holding the filters
	 * @param subscope
	 *            id subscope
	 * @return the found filter
	 * @throws UnknownIdException
	 *             if no id found in cache
	 */
	protected CachedFilter getFilter(D definition, TSubscope subscope) throws UnknownIdException {
		// The subscope is turned into a scope id, which is then used to look up the filter in the
		// definition's cache.
		TScopeID filterId = getScopeId(subscope);
		CachedFilter filter = definition.getFilter(filterId);
		if (filter == null) {
			try {
				// The id is marshalled only to build the message. If marshalling fails, the same
				// exception type is thrown with a shorter message, so callers only ever see
				// UnknownIdException.
				throw new UnknownIdException("No filter found for the id " + definition.marshall(filterId).toString());
			} catch (ParserConfigurationException e) {
				throw new UnknownIdException("No filter found");
			} catch (JAXBException e) {
				throw new UnknownIdException("No filter found");
			}
		} else {
			return filter;
		}
	}

	/**
	 * Execute the endGet primitive: delete a synchrnoous setget channel
	 * 
	 * @param primitive
	 *            the primitive
	 * @param exchangeId
	 *            the exchange id
	 * @return the future
	 * @throws ChoreosException
	 *             if failed to interpret
	 */
	public GAFuture interpret(TEndGet primitive, String exchangeId) throws ChoreosException {
		// Execute the primitive
		Platform platform = Platform.getInstance(idPlatform);
		String handle = primitive.getHandle();
		// The handle is passed to the factory and also set again on the primitive.
		Unsubscribe unsubscribe = factory.createUnsubscribe(exchangeId, handle);
		unsubscribe.setHandle(primitive.getHandle());
		// The unsubscribe is scheduled as END under this handle.
		Thread th = platform.execute(unsubscribe, factory, ThreadScheduling.END, handle);
		// The synchronizer is dropped after scheduling. After that, a get sync or get async on
		// this handle fails with UnknownIdException. If execute throws, the entry stays.
		subscribeSyncs.remove(handle);
		// Create the future
		return GAFuture.buildGAFuture(unsubscribe, th);
	}

	/**
	 * Execute the get sync primitive: create a synchrnoous get channel
	 * 
	 * @param primitive
	 *            the primitive
	 * @param exchangeId
	 *            the exchange id
	 * @return the future
	 * @throws ChoreosException
	 *             if failed to interpret
	 */
	public GAFuture interpret(TGetSync primitive, String exchangeId) throws ChoreosException {
		// Execute the primitive
		PSPlatform platform = PSPlatform.getPSInstance(idPlatform);
		String handle = primitive.getHandle();
		// Only handles registered by a setup get have a synchronizer. Any other handle is
		// rejected.
		ValuedSynchronizer responseSync = subscribeSyncs.get(handle);
		if (responseSync == null) {
			throw new UnknownIdException("No handle " + handle + " registered");
		} else {
			// this id does not matter
			TSetupGetResponse handleResponse = (TSetupGetResponse) responseSync.waitOn(handle
					+ System.currentTimeMillis());
			// From here on, the handle from the response is used. The platform's system and filter
			// maps are keyed by it, not by the caller's handle.
			handle = handleResponse.getHandle();
		}

		CachedPSDLDefinition definition = (CachedPSDLDefinition) platform.getHandledSystems().get(handle);
		if (definition == null) {
			throw new UnknownIdException("No broker found for the handle " + handle);
		}

		CachedFilter filter = (CachedFilter) platform.getHandledFilters().get(handle);
		if (filter == null) {
			throw new UnknownIdException("No filter found for the handle " + handle);
		}
		if (!filter.isSync()) {
			throw new NotAllowedPrimitiveException("The filter " + filter.getFilterId().getId()
					+ " does not support sync mode");
		}

		// -1 is passed when the timeout says to wait. Otherwise the given value is passed.
		int timeout = -1;
		if (primitive.getTimeout().getWait() == null) {
			timeout = primitive.getTimeout().getValue();
		}
		GetNext getNext = factory.createGetNext(exchangeId, definition, handle, timeout);
		// The get runs on a NEXT-scheduled thread keyed by the resolved handle. Its result comes
		// back through the future.
		Thread th = platform.execute(getNext, factory, ThreadScheduling.NEXT, handle);
		// Create the future
		return GAFuture.buildGAFutureWithResponse(getNext, th);
	}

	/**
	 * Execute the post primitive: publish a message
	 * 
	 * @param primitive
	 *            the primitive
	 * @param exchangeId
	 *            the exchange id
	 * @return the future
	 * @throws ChoreosException
	 *             if failed to interpret
	 */
	public GAFuture interpret(TPost primitive, String exchangeId) throws ChoreosException {
		// Build the system
		Platform platform = Platform.getInstance(idPlatform);
		TMainscope mainscope = primitive.getScope().getMainscope();
		ChoreosSystem system = getSystem(mainscope);
		D definition = (D) system.getDefinition();
		TSubscope subscope = primitive.getScope().getSubscope();
		// Throws UnknownIdException if the subscope has no cached filter.
		CachedFilter filter = getFilter(definition, subscope);
		if (!filter.isOutgoing()) {
			throw new NotAllowedPrimitiveException("The primitive is not allowed for the filter "
					+ filter.getFilterId().getId());
		}
		DOMElement[] data = convertData(primitive.getData());
		// -1 is passed when the lease is forever. Otherwise the given value is passed.
		int lease = -1;
		if (primitive.getLease().getForever() == null) {
			lease = primitive.getLease().getValue();
		}
		// The factory may build several publishes. They run together as one SINGLE job with no
		// handle.
		Publish[] publish = factory.createPublish(exchangeId, definition, filter, data, lease);

		// Execute the primitive
		Thread th = platform.execute(publish, factory, ThreadScheduling.SINGLE, null);
		// Create the future
		return GAFuture.buildGAFuture(publish, th);
	}

	/**
	 * Execute the setup get primitive: build a synchronous get channel
	 * 
	 * @param primitive
	 *            the primitive
	 * @param exchangeId
	 *            the exchange id
	 * @return the future
	 * @throws ChoreosException
	 *             if failed to interpret
	 */
	public GAFuture interpret(TSetupGet primitive, String exchangeId) throws ChoreosException {
		// Build the system
		Platform platform = Platform.getInstance(idPlatform);
		TMainscope mainscope = primitive.getScope().getMainscope();
		// Only called for its checks on the main scope; the result is unused
		getSystemId(mainscope);
		TSubscope subscope = primitive.getScope().getSubscope();

		// The system is resolved from the same main scope whose id was checked just above.
		ChoreosSystem system = getSystem(mainscope);
		D definition = (D) system.getDefinition();
		CachedFilter filter = getFilter(definition, subscope);
		// Only incoming filters accept a setup get. Outgoing-only filters are refused before
		// anything is created.
		if (!filter.isIncoming()) {
			throw new NotAllowedPrimitiveException("The primitive is not allowed for the filter "
					+ filter.getFilterId().getId());
		}

		String handle = primitive.getHandle();
		Subscribe subscribe = factory.createSubscribe(exchangeId, handle, definition, filter);
		// The synchronizer is registered before execution, so a following get can already wait on
		// it. A second setup with the same handle replaces the earlier entry.
		subscribeSyncs.put(handle, subscribe.getResponseSetHandle());
		// Execute the primitive
		Thread th = platform.execute(subscribe, factory, ThreadScheduling.CREATE, handle);
		// Create the future
		return GAFuture.buildGAFutureWithResponse(subscribe, th);
	}

	/**
	 * Execute the get async primitive: make a callback for an async get channel
	 * 
	 * @param primitive
	 *            the primitive
	 * @param exchangeId
	 *            the exchange id
	 * @return the future
	 * @throws ChoreosException
	 *             if failed to interpret
	 */
	public GAFuture interpret(TGetAsync primitive, String exchangeId) throws ChoreosException {
		PSPlatform platform = PSPlatform.getPSInstance(idPlatform);
		String handle = primitive.getHandle();
		ValuedSynchronizer sync = subscribeSyncs.get(handle);
		if (sync == null) {
			throw new UnknownIdException("No handle " + handle + " registered");
		} else {
			// this id does not matter
			TSetupGetResponse handleResponse = (TSetupGetResponse) sync.waitOn(handle + System.currentTimeMillis());
			handle = handleResponse.getHandle();
		}

		CachedFilter filter = (CachedFilter) platform.getHandledFilters().get(handle);
		if (filter == null) {
			throw new UnknownIdException("No filter found for the handle " + handle);
		}
		// The filter must allow async mode, just as the sync get requires sync mode.
		if (!filter.isAsync()) {
			throw new NotAllowedPrimitiveException("The filter " + filter.getFilterId().getId()
					+ " does not support async mode");
		}

		// The callback is found by the id carried in the primitive.
		Callback callback = callbacks.get(primitive.getCallback());
		Listen listen = factory.createListen(exchangeId, callback, handle);
		Thread th = platform.execute(listen, factory, ThreadScheduling.NEXT, handle);
		// Create the future
		return GAFuture.buildGAFuture(listen, th);
	}

	/**
	 * Execute the end get async primitive: delete the callback for an async get
	 * channel
	 * 
	 * @param primitive
	 *            the primitive
	 * @param exchangeId
	 *            the exchange id
	 * @return the future
	 * @throws ChoreosException
	 *             if failed to interpret
	 */
	public GAFuture interpret(TEndGetAsync primitive, String exchangeId) throws ChoreosException {
		PSPlatform platform = PSPlatform.getPSInstance(idPlatform);
		String handle = primitive.getHandle();
		// Unlike end get, the caller's handle is used as given. subscribeSyncs is not touched, so
		// the handle can still be used for gets.
		EndListen endListen = factory.createEndListen(exchangeId, handle);
		Thread th = platform.execute(endListen, factory, ThreadScheduling.NEXT, handle);
		return GAFuture.buildGAFuture(endListen, th);
	}
}
