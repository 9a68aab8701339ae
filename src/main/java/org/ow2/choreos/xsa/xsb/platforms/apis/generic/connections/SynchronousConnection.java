package org.ow2.choreos.xsa.xsb.platforms.apis.generic.connections;

import java.util.HashMap;

import org.ow2.choreos.xsa.xsb.specifications.parsers.dl.TScopeID;
import org.ow2.choreos.xsa.xsb.specifications.parsers.psdl.utils.CachedPSDLDefinition;

/**
 * A connection to a system for synchronous primitives. It keeps one thread per thread id.
 * 
 * @param <D>
 *            the definition of the system
 * @param <D2>
 *            the description of scopes
 * @param <S>
 *            the description of subscopes
 */
public abstract class SynchronousConnection<D extends CachedPSDLDefinition<?>, D2 extends TScopeID, S> {

	protected D definition;
	protected int idPlatform;
	protected HashMap<String, ConnectionThread<?, ?, D2, S>> threads = new HashMap<String, ConnectionThread<?, ?, D2, S>>();

	public SynchronousConnection(D definition, int idPlatform) {
		this.definition = definition;
		this.idPlatform = idPlatform;
	}

	/**
	 * The thread kept for this id, made on the first call.
	 */
	public synchronized ConnectionThread<?, ?, D2, S> getThread(String threadId) {
		ConnectionThread<?, ?, D2, S> thread = threads.get(threadId);
		if (thread == null) {
			thread = createThread(threadId);
			threads.put(threadId, thread);
		}
		return thread;
	}

	protected abstract ConnectionThread<?, ?, D2, S> createThread(String threadId);
}
