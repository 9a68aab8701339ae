package org.ow2.choreos.xsa.xsb.platforms.apis.publishSubscribe;

import org.apache.commons.pool.BaseKeyedPoolableObjectFactory;
import org.apache.commons.pool.impl.GenericKeyedObjectPool;
import org.dom4j.dom.DOMElement;
import org.ow2.choreos.xsa.xsb.platforms.apis.generic.Callback;
import org.ow2.choreos.xsa.xsb.platforms.apis.generic.PrimitiveFactory;
import org.ow2.choreos.xsa.xsb.platforms.apis.generic.exceptions.ChoreosInternalException;
import org.ow2.choreos.xsa.xsb.platforms.apis.generic.primitives.MiddlewarePrimitive;
import org.ow2.choreos.xsa.xsb.platforms.apis.generic.primitives.SyncPrimitive;
import org.ow2.choreos.xsa.xsb.platforms.apis.publishSubscribe.connections.PSAsynchronousExchange;
import org.ow2.choreos.xsa.xsb.platforms.apis.publishSubscribe.connections.PSConnection;
import org.ow2.choreos.xsa.xsb.platforms.apis.publishSubscribe.connections.PSSynchronousExchange;
import org.ow2.choreos.xsa.xsb.platforms.apis.publishSubscribe.primitives.EndListen;
import org.ow2.choreos.xsa.xsb.platforms.apis.publishSubscribe.primitives.GetNext;
import org.ow2.choreos.xsa.xsb.platforms.apis.publishSubscribe.primitives.Listen;
import org.ow2.choreos.xsa.xsb.platforms.apis.publishSubscribe.primitives.Publish;
import org.ow2.choreos.xsa.xsb.platforms.apis.publishSubscribe.primitives.Subscribe;
import org.ow2.choreos.xsa.xsb.platforms.apis.publishSubscribe.primitives.Unsubscribe;
import org.ow2.choreos.xsa.xsb.specifications.parsers.dl.TScopeID;
import org.ow2.choreos.xsa.xsb.specifications.parsers.dl.TSystemID;
import org.ow2.choreos.xsa.xsb.specifications.parsers.psdl.utils.CachedFilter;
import org.ow2.choreos.xsa.xsb.specifications.parsers.psdl.utils.CachedPSDLDefinition;

/**
 * This abstract class is a factory for publish/subscribe primitives.
 * 
 * @param <IO>
 *            The type containing platform output
 * @param <D>
 *            The definition described by this platform
 * @param <D1>
 *            The description of system addresses
 * @param <D2>
 *            The description of scopes
 * @param <T1>
 *            The type containing the results of a synchronous invocation
 * @param <T2>
 *            The type containing the results of an asynchronous invocation
 * @param <C>
 *            A connection for a publish/subscribe invocation
 */
public abstract class PSPrimitiveFactory<IO, D extends CachedPSDLDefinition<?>, D1 extends TSystemID, D2 extends TScopeID, T1 extends PSSynchronousExchange<IO>, T2 extends PSAsynchronousExchange<IO>, C extends PSConnection>
		extends PrimitiveFactory<IO, T1> {
	/**
	 * Pool keys. Subclasses must assign these before the first borrow, because makeObject compares
	 * by identity.
	 */
	public Class publishClass;
	public Class subscribeClass;
	public Class listenClass;
	public Class endListenClass;
	public Class getNextClass;
	public Class unsubscribeClass;

	public PSPrimitiveFactory(int idPlatform) {
		super(idPlatform);
	}

	@Override
	public void init() {
		super.init();
		// The pool is created after the parent init, keyed by primitive class.
		primitivesPool = new GenericKeyedObjectPool(new PSPoolablePrimitiveFactory());
	}

	// Builds pooled primitives according to the requested primitive class
	protected class PSPoolablePrimitiveFactory extends BaseKeyedPoolableObjectFactory<Class, MiddlewarePrimitive> {

		@Override
		public MiddlewarePrimitive makeObject(Class primitiveClass) throws Exception {
			// Checks run in this order, so if two fields hold the same class, the earlier branch
			// wins. An unmatched class makes makeObject return null.
			if (primitiveClass == publishClass) {
				return buildPublish();
			}

			if (primitiveClass == subscribeClass) {
				return buildSubscribe();
			}

			if (primitiveClass == listenClass) {
				return buildListen();
			}

			if (primitiveClass == endListenClass) {
				return buildEndListen();
			}

			if (primitiveClass == getNextClass) {
				return buildGetNext();
			}

			if (primitiveClass == unsubscribeClass) {
				return buildUnsubscribe();
			}

			return null;
		}

		/**
		 * Clears the primitive. The synchronous primitive that runs the after-process phase (the
		 * last of a batch sharing one exchange) also hands that exchange back to exchangePool.
		 */
		public void passivateObject(Class primitiveClass, MiddlewarePrimitive primitive) throws Exception {
			primitive.uninit();
			if (primitive instanceof SyncPrimitive && ((SyncPrimitive) primitive).isAfterProcessPhase()) {
				T1 invocation = (T1) ((SyncPrimitive) primitive).getInvocation();
				exchangePool.returnObject(invocation);
			}
		}
	}

	public Publish<IO, D, D1, D2, T1> createPublish(String exchangeId, D definition, CachedFilter filter, DOMElement event,
			int lease) throws ChoreosInternalException {
		// Any failure, pool errors included, becomes a ChoreosInternalException. It is reported to
		// the Logging aspect and then rethrown unchanged.
		try {
			Publish<IO, D, D1, D2, T1> publish = (Publish<IO, D, D1, D2, T1>) primitivesPool.borrowObject(publishClass);

			publish.init(exchangeId, idPlatform, definition, filter, event, lease);
			return publish;

		} catch (Exception e) {
			throw new ChoreosInternalException(e);
		}
	}

	/**
	 * Builds one publish per event, all sharing a single invocation. An empty array fails at
	 * result[0] and surfaces as ChoreosInternalException; on any failure, the invocation and the
	 * publishes already borrowed go back to their pools.
	 */
	public Publish<IO, D, D1, D2, T1>[] createPublish(String exchangeId, D definition, CachedFilter filter, DOMElement[] event,
			int lease) throws ChoreosInternalException {
		Publish<IO, D, D1, D2, T1>[] result = new Publish[event.length];
		T1 invocation = null;
		try {
			invocation = exchangePool.borrowObject();

			// all publishes share a single invocation; only the first one
			// sets it up and only the last one runs the after-process phase
			for (int i = 0; i < event.length; i++) {
				// A failure here has already been logged once by the single-event
				// createPublish. It is wrapped and logged again below.
				result[i] = createPublish(exchangeId, definition, filter, event[i], lease);
				result[i].setInvocation(invocation);
				result[i].setSetupPhase(false);
				result[i].setAfterProcessPhase(false);
			}
			// With three events, setup runs only on element 0 and after-process only on
			// element 2. A single event gets both.
			result[0].setSetupPhase(true);
			result[event.length - 1].setAfterProcessPhase(true);

			return result;

		} catch (Exception e) {
			try {
				// none of these runs the after-process phase, so none hands the invocation back
				for (Publish<IO, D, D1, D2, T1> publish : result) {
					if (publish != null) {
						release(publish);
					}
				}
				if (invocation != null) {
					exchangePool.returnObject(invocation);
				}
			} catch (Exception returnFailure) {
				e.addSuppressed(returnFailure);
			}
			throw new ChoreosInternalException(e);
		}
	}

	public Subscribe<IO, D, D1, D2, C> createSubscribe(String exchangeId, String handle, D definition, CachedFilter filter)
			throws ChoreosInternalException {
		try {
			Subscribe<IO, D, D1, D2, C> subscribe = (Subscribe<IO, D, D1, D2, C>) primitivesPool.borrowObject(subscribeClass);

			subscribe.init(exchangeId, idPlatform, handle, definition, filter);
			return subscribe;

		} catch (Exception e) {
			throw new ChoreosInternalException(e);
		}
	}

	public Listen<IO, D, D1, D2, T2> createListen(String exchangeId, Callback callback, String handle)
			throws ChoreosInternalException {
		try {
			Listen<IO, D, D1, D2, T2> listen = (Listen<IO, D, D1, D2, T2>) primitivesPool.borrowObject(listenClass);

			listen.init(exchangeId, idPlatform, callback, handle);
			return listen;

		} catch (Exception e) {
			throw new ChoreosInternalException(e);
		}
	}

	public EndListen createEndListen(String exchangeId, String handle) throws ChoreosInternalException {
		try {
			EndListen endListen = (EndListen) primitivesPool.borrowObject(endListenClass);

			endListen.init(exchangeId, idPlatform, handle);
			return endListen;

		} catch (Exception e) {
			throw new ChoreosInternalException(e);
		}
	}

	/**
	 * A get-next is used alone, so it borrows its own invocation and runs both the setup and
	 * after-process phases.
	 */
	public GetNext<IO, D, T1> createGetNext(String exchangeId, D definition, String handle, int timeout)
			throws ChoreosInternalException {
		GetNext<IO, D, T1> getNext = null;
		try {
			getNext = (GetNext<IO, D, T1>) primitivesPool.borrowObject(getNextClass);

			getNext.init(exchangeId, idPlatform, definition, handle, timeout);
			// The exchange is borrowed only after init succeeds.
			T1 invocation = exchangePool.borrowObject();

			getNext.setInvocation(invocation);
			getNext.setSetupPhase(true);
			getNext.setAfterProcessPhase(true);
			return getNext;
		} catch (Exception e) {
			if (getNext != null) {
				try {
					// it holds no exchange of this call, so it hands none back
					getNext.setAfterProcessPhase(false);
					release(getNext);
				} catch (Exception returnFailure) {
					e.addSuppressed(returnFailure);
				}
			}
			throw new ChoreosInternalException(e);
		}
	}

	public Unsubscribe createUnsubscribe(String exchangeId, String handle) throws ChoreosInternalException {
		try {
			Unsubscribe unsubscribe = (Unsubscribe) primitivesPool.borrowObject(unsubscribeClass);

			unsubscribe.init(exchangeId, idPlatform, handle);
			return unsubscribe;

		} catch (Exception e) {
			throw new ChoreosInternalException(e);
		}
	}

	/**
	 * Subclasses supply the platform-specific publish. The other primitives have generic defaults,
	 * except get-next.
	 */
	public abstract Publish<IO, D, D1, D2, T1> buildPublish();

	public Subscribe<IO, D, D1, D2, C> buildSubscribe() {
		return new Subscribe<IO, D, D1, D2, C>();
	}

	public Listen<IO, D, D1, D2, T2> buildListen() {
		return new Listen<IO, D, D1, D2, T2>();
	}

	public EndListen buildEndListen() {
		return new EndListen();
	}

	public abstract GetNext<IO, D, T1> buildGetNext();

	public Unsubscribe buildUnsubscribe() {
		return new Unsubscribe();
	}

}
