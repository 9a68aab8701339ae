// Stand-in (stubs/): part of a small in-memory publish/subscribe middleware and its binding, used
// by the example and the tests in place of a real middleware.
package org.ow2.choreos.xsa.xsb.platforms.memory;

import org.ow2.choreos.xsa.xsb.platforms.apis.publishSubscribe.PSPrimitiveFactory;
import org.ow2.choreos.xsa.xsb.platforms.apis.publishSubscribe.connections.PSAsynchronousExchange;
import org.ow2.choreos.xsa.xsb.platforms.apis.publishSubscribe.connections.PSConnectionManager;
import org.ow2.choreos.xsa.xsb.platforms.apis.publishSubscribe.connections.PSSynchronousExchange;
import org.ow2.choreos.xsa.xsb.platforms.apis.publishSubscribe.primitives.EndListen;
import org.ow2.choreos.xsa.xsb.platforms.apis.publishSubscribe.primitives.GetNext;
import org.ow2.choreos.xsa.xsb.platforms.apis.publishSubscribe.primitives.Listen;
import org.ow2.choreos.xsa.xsb.platforms.apis.publishSubscribe.primitives.Publish;
import org.ow2.choreos.xsa.xsb.platforms.apis.publishSubscribe.primitives.Subscribe;
import org.ow2.choreos.xsa.xsb.platforms.apis.publishSubscribe.primitives.Unsubscribe;
import org.ow2.choreos.xsa.xsb.specifications.parsers.dl.TScopeID;
import org.ow2.choreos.xsa.xsb.specifications.parsers.dl.TSystemID;
import org.ow2.choreos.xsa.xsb.specifications.parsers.psdl.TDefinition;
import org.ow2.choreos.xsa.xsb.specifications.parsers.psdl.utils.CachedPSDLDefinition;

/**
 * Builds the in-memory primitives: publish and get-next on the broker resources of their thread,
 * subscribe and unsubscribe at the broker of the handle's system.
 */
public class MemoryPrimitiveFactory extends
		PSPrimitiveFactory<String, CachedPSDLDefinition<TDefinition>, TSystemID, TScopeID, PSSynchronousExchange<String>, PSAsynchronousExchange<String>, MemoryBroker> {

	public MemoryPrimitiveFactory(int idPlatform) {
		super(idPlatform);
		publishClass = MemoryPublish.class;
		subscribeClass = MemorySubscribe.class;
		listenClass = Listen.class;
		endListenClass = EndListen.class;
		getNextClass = MemoryGetNext.class;
		unsubscribeClass = MemoryUnsubscribe.class;
	}

	@Override
	public PSSynchronousExchange<String> buildExchange() {
		return new PSSynchronousExchange<String>(null, idPlatform);
	}

	@Override
	public Publish<String, CachedPSDLDefinition<TDefinition>, TSystemID, TScopeID, PSSynchronousExchange<String>> buildPublish() {
		return new MemoryPublish();
	}

	@Override
	public GetNext<String, CachedPSDLDefinition<TDefinition>, PSSynchronousExchange<String>> buildGetNext() {
		return new MemoryGetNext();
	}

	@Override
	public Subscribe<String, CachedPSDLDefinition<TDefinition>, TSystemID, TScopeID, MemoryBroker> buildSubscribe() {
		return new MemorySubscribe();
	}

	@Override
	public Unsubscribe buildUnsubscribe() {
		return new MemoryUnsubscribe();
	}

	public static class MemoryPublish extends Publish<String, CachedPSDLDefinition<TDefinition>, TSystemID, TScopeID, PSSynchronousExchange<String>> {

		@Override
		public void performPublish(PSSynchronousExchange<String> invocation) throws Exception {
			((MemoryConnectionThread) thread).publish(generateResourceId(), invocation.getInput());
		}
	}

	public static class MemoryGetNext extends GetNext<String, CachedPSDLDefinition<TDefinition>, PSSynchronousExchange<String>> {

		@Override
		protected void performGetNext(PSSynchronousExchange<String> exchange) throws Exception {
			exchange.setOutput(((MemoryConnectionThread) thread).next(generateResourceId(), timeout));
		}
	}

	public static class MemorySubscribe extends Subscribe<String, CachedPSDLDefinition<TDefinition>, TSystemID, TScopeID, MemoryBroker> {

		@Override
		protected void performSubscribe() {
			PSConnectionManager<CachedPSDLDefinition<TDefinition>, MemoryBroker> manager = PSConnectionManager.getPSInstance(idPlatform);
			manager.register(handle, broker);
			manager.getConnection(handle).subscribe(handle, targetFilter);
		}
	}

	public static class MemoryUnsubscribe extends Unsubscribe {

		@Override
		public void performUnsubscribe() {
			PSConnectionManager<CachedPSDLDefinition<TDefinition>, MemoryBroker> manager = PSConnectionManager.getPSInstance(idPlatform);
			manager.getConnection(handle).unsubscribe(handle);
			manager.unregister(handle);
		}
	}
}
