package org.ow2.choreos.xsa.xsb.platforms.apis.generic;

import org.apache.commons.pool.BasePoolableObjectFactory;
import org.apache.commons.pool.KeyedObjectPool;
import org.apache.commons.pool.ObjectPool;
import org.apache.commons.pool.impl.GenericObjectPool;
import org.ow2.choreos.xsa.xsb.platforms.apis.generic.data.Exchange;
import org.ow2.choreos.xsa.xsb.platforms.apis.generic.primitives.MiddlewarePrimitive;

/**
 * Hands out pooled primitives, keyed by class, and pooled exchanges.
 * 
 * @param <IO>
 *            the middleware's form of the data
 * @param <T1>
 *            the exchange
 */
@SuppressWarnings("rawtypes")
public abstract class PrimitiveFactory<IO, T1 extends Exchange<IO>> implements Contextual {

	protected int idPlatform;
	protected KeyedObjectPool<Class, MiddlewarePrimitive> primitivesPool;
	protected ObjectPool<T1> exchangePool;

	public PrimitiveFactory(int idPlatform) {
		this.idPlatform = idPlatform;
	}

	/**
	 * Makes the exchange pool.
	 */
	public void init() {
		exchangePool = new GenericObjectPool<T1>(new BasePoolableObjectFactory<T1>() {
			@Override
			public T1 makeObject() {
				return buildExchange();
			}
		});
	}

	public abstract T1 buildExchange();

	/**
	 * Returns a primitive to the pool, under its class.
	 */
	public void release(MiddlewarePrimitive primitive) throws Exception {
		primitivesPool.returnObject(primitive.getClass(), primitive);
	}

	@Override
	public int getIdPlatform() {
		return idPlatform;
	}
}
