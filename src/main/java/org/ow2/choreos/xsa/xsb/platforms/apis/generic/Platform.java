package org.ow2.choreos.xsa.xsb.platforms.apis.generic;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

import org.ow2.choreos.xsa.xsb.platforms.apis.generic.connections.AsynchronousConnectionManager;
import org.ow2.choreos.xsa.xsb.platforms.apis.generic.connections.ConnectionManager;
import org.ow2.choreos.xsa.xsb.platforms.apis.generic.connections.SynchronousConnectionManager;
import org.ow2.choreos.xsa.xsb.platforms.apis.generic.data.ChoreosException;
import org.ow2.choreos.xsa.xsb.platforms.apis.generic.exceptions.ChoreosInternalException;
import org.ow2.choreos.xsa.xsb.platforms.apis.generic.primitives.AsyncPrimitive;
import org.ow2.choreos.xsa.xsb.platforms.apis.generic.primitives.MiddlewarePrimitive;
import org.ow2.choreos.xsa.xsb.platforms.apis.generic.primitives.RespondingPrimitive;
import org.ow2.choreos.xsa.xsb.specifications.parsers.psdl.utils.CachedPSDLDefinition;

/**
 * A platform: the systems of one middleware binding, their handles, and the threads on which
 * primitives run. There is one instance per platform id, registered by the constructor.
 * 
 * @param <D>
 *            the definition of the systems
 */
public abstract class Platform<D extends CachedPSDLDefinition<?>> implements Contextual {

	protected static HashMap<Integer, Platform<?>> instance = new HashMap<Integer, Platform<?>>();

	protected int idPlatform;
	protected Properties configuration = new Properties();
	/** system id to system */
	protected Map<String, ChoreosSystem<D>> systems = new ConcurrentHashMap<String, ChoreosSystem<D>>();
	/** handle to the definition of its system */
	protected Map<String, D> handledSystems = new ConcurrentHashMap<String, D>();
	/** handle to the thread that created it */
	protected HashMap<String, PrimitiveThread> handleThreads = new HashMap<String, PrimitiveThread>();

	/**
	 * Loads the configuration from the class path.
	 * 
	 * @throws ChoreosInternalException
	 *             when the file is missing or unreadable
	 */
	public Platform(String configFileName, int idPlatform) throws ChoreosInternalException {
		this.idPlatform = idPlatform;
		InputStream in = getClass().getClassLoader().getResourceAsStream(configFileName);
		if (in == null) {
			throw new ChoreosInternalException("No configuration file " + configFileName);
		}
		try (InputStream stream = in) {
			configuration.load(stream);
		} catch (IOException e) {
			throw new ChoreosInternalException(e);
		}
		instance.put(idPlatform, this);
	}

	@SuppressWarnings("rawtypes")
	public static Platform getInstance(int idPlatform) {
		return instance.get(idPlatform);
	}

	@Override
	public int getIdPlatform() {
		return idPlatform;
	}

	public Map<String, D> getHandledSystems() {
		return handledSystems;
	}

	public Map<String, ChoreosSystem<D>> getSystems() {
		return systems;
	}

	/**
	 * Adds a system: its connection first (the others reach it), then its synchronous and
	 * asynchronous connections.
	 */
	@SuppressWarnings("unchecked")
	public void addSystem(D definition) throws ChoreosException {
		((ConnectionManager<D, ?>) ConnectionManager.getInstance(idPlatform)).addConnection(definition);
		SynchronousConnectionManager.getInstance(idPlatform).addConnection(definition);
		AsynchronousConnectionManager.getInstance(idPlatform).addConnection(definition);
		systems.put(definition.getId().getId(), new ChoreosSystem<D>(definition));
	}

	@SuppressWarnings("rawtypes")
	public PrimitiveThread execute(MiddlewarePrimitive primitive, PrimitiveFactory factory, ThreadScheduling scheduling,
			String handle) {
		return execute(new MiddlewarePrimitive[] { primitive }, factory, scheduling, handle);
	}

	/**
	 * Runs the primitives, in order, on a new thread, ordered against the handle's other threads
	 * as the scheduling says. For an asynchronous primitive, returns once it listens or its thread
	 * has ended.
	 */
	@SuppressWarnings("rawtypes")
	public PrimitiveThread execute(MiddlewarePrimitive[] primitives, PrimitiveFactory factory,
			ThreadScheduling scheduling, String handle) {
		PrimitiveThread thread = new PrimitiveThread(primitives, factory);
		synchronized (handleThreads) {
			switch (scheduling) {
			case CREATE:
				handleThreads.put(handle, thread);
				break;
			case NEXT:
				thread.previous = handleThreads.get(handle);
				break;
			case END:
				thread.previous = handleThreads.remove(handle);
				break;
			default:
				break;
			}
		}
		thread.start();
		if (primitives[0] instanceof AsyncPrimitive) {
			((AsyncPrimitive) primitives[0]).getListening().waitOn(thread.getName());
		}
		return thread;
	}

	/**
	 * Runs a batch of primitives, then hands them back to their factory.
	 */
	public static class PrimitiveThread extends Thread {

		@SuppressWarnings("rawtypes")
		protected PrimitiveFactory factory;
		protected MiddlewarePrimitive[] primitives;
		/** the thread to wait for first, if any */
		protected Thread previous;
		protected ChoreosException failure;

		@SuppressWarnings("rawtypes")
		public PrimitiveThread(MiddlewarePrimitive[] primitives, PrimitiveFactory factory) {
			super(primitives[0].getIds()[0]);
			this.primitives = primitives;
			this.factory = factory;
		}

		@Override
		@SuppressWarnings("rawtypes")
		public void run() {
			MiddlewarePrimitive current = primitives[0];
			try {
				if (previous != null) {
					previous.join();
				}
				for (MiddlewarePrimitive primitive : primitives) {
					current = primitive;
					primitive.execute();
				}
			} catch (Exception e) {
				failure = e instanceof ChoreosException ? (ChoreosException) e : new ChoreosInternalException(e);
				// tells whoever waits on the primitive that it failed
				if (current instanceof RespondingPrimitive) {
					((RespondingPrimitive) current).getResponseSynchronizer().notifyOn(null, true);
				}
				if (current instanceof AsyncPrimitive) {
					((AsyncPrimitive) current).getListening().notifyOn(false, false);
				}
			}
			for (MiddlewarePrimitive primitive : primitives) {
				try {
					factory.release(primitive);
				} catch (Exception e) {
					if (failure == null) {
						failure = new ChoreosInternalException(e);
					}
				}
			}
		}

		public ChoreosException getFailure() {
			return failure;
		}
	}
}
