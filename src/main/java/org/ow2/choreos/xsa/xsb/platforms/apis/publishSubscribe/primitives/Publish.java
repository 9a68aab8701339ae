/*
 * Publishes a DOM event to a broker on a given filter as a synchronous primitive. init takes the
 * broker id from the definition and the filter id from the cached filter. process sets the
 * invocation's input type from the filter's event and builds the input message from the event with
 * the platform's DOM builder. It then hands the invocation to the abstract performPublish, and any
 * failure there becomes an InvocationException. The connection is chosen by broker id, while the
 * thread id and resource id both come from the filter id.
 */
package org.ow2.choreos.xsa.xsb.platforms.apis.publishSubscribe.primitives;

import org.dom4j.dom.DOMElement;
import org.ow2.choreos.xsa.xsb.platforms.apis.generic.connections.Direction;
import org.ow2.choreos.xsa.xsb.platforms.apis.generic.connections.SynchronousConnection;
import org.ow2.choreos.xsa.xsb.platforms.apis.generic.data.DOMInputOutputBuilder;
import org.ow2.choreos.xsa.xsb.platforms.apis.generic.data.PrimitiveException;
import org.ow2.choreos.xsa.xsb.platforms.apis.generic.exceptions.ConnectionException;
import org.ow2.choreos.xsa.xsb.platforms.apis.generic.exceptions.InvocationException;
import org.ow2.choreos.xsa.xsb.platforms.apis.publishSubscribe.connections.PSSynchronousConnectionManager;
import org.ow2.choreos.xsa.xsb.platforms.apis.publishSubscribe.connections.PSSynchronousExchange;
import org.ow2.choreos.xsa.xsb.specifications.parsers.dl.TScopeID;
import org.ow2.choreos.xsa.xsb.specifications.parsers.dl.TSubscopeID;
import org.ow2.choreos.xsa.xsb.specifications.parsers.dl.TSystemID;
import org.ow2.choreos.xsa.xsb.specifications.parsers.psdl.utils.CachedFilter;
import org.ow2.choreos.xsa.xsb.specifications.parsers.psdl.utils.CachedPSDLDefinition;

/**
 * Synchronous publish-subscribe primitive publishing an event to a broker on a filter.
 * 
 * @param <IO>
 *            the Notification type
 * @param <D>
 *            Definition
 * @param <D1>
 *            Broker Id
 * @param <D2>
 *            Filter Id
 * @param <T>
 *            Exchange
 */
public abstract class Publish<IO, D extends CachedPSDLDefinition<?>, D1 extends TSystemID, D2 extends TScopeID, T extends PSSynchronousExchange<IO>>
		extends PSSynchronousPrimitive<IO, D, T> {

	/** broker part */
	protected D1 broker;

	/** filter part */
	protected D2 filter;

	/** lease time in time unit */
	protected int lease = -1;

	/**
	 * The full cached filter; process reads its event definition to type the outgoing message.
	 */
	protected CachedFilter filterTarget;

	/**
	 * The definition and filter must be non-null, since their ids are read directly; both id casts
	 * are unchecked.
	 */
	public void init(String exchangeId, int idPlatform, D definition, CachedFilter filter, DOMElement event, int lease) {
		super.init(exchangeId, idPlatform, definition, event);
		this.broker = (D1) definition.getId();
		this.filter = (D2) filter.getFilterId();
		this.lease = lease;
		this.filterTarget = filter;
	}

	/**
	 * Resets lease to -1, the same value the field starts with.
	 */
	public void uninit() {
		super.uninit();
		lease = -1;
		broker = null;
		filter = null;
	}

	public int getLease() {
		return lease;
	}

	public void setLease(int lease) {
		this.lease = lease;
	}

	/**
	 * For broker id "b1" and filter id "f1" this yields "publish_b1_f1", the same string the
	 * static getId builds.
	 */
	@Override
	public String[] getIds() {
		return new String[] { "publish_" + broker.getId() + "_" + filter.getId() };
	}

	/**
	 * Builds the publish id from ids alone, without a Publish instance.
	 */
	public static String getId(TSystemID systemId,
			TScopeID scopeId) {
		return "publish_" + systemId.getId() + "_" + scopeId.getId();
	}

	@Override
	public void process() throws PrimitiveException {
		// The input type must be set before prepareInputMessage, which receives this invocation
		// when building the message.
		invocation.setInputType(this.filterTarget.getFilter()
				.getEvent());
		DOMInputOutputBuilder builder = DOMInputOutputBuilder.getInstance(idPlatform);
		Object mInput = prepareInputMessage(invocation, event, builder);
		((PSSynchronousExchange) invocation).setInput(mInput);

		// Every exception thrown by performPublish, checked or not, is wrapped in
		// InvocationException.
		try {
			performPublish(invocation);
		} catch (Exception e) {
			throw new InvocationException(e);
		}
	}

	public abstract void performPublish(T invocation) throws Exception;

	public D1 getBroker() {
		return broker;
	}

	public void setBroker(D1 broker) {
		this.broker = broker;
	}

	public D2 getFilter() {
		return filter;
	}

	public void setFilter(D2 filter) {
		this.filter = filter;
	}

	public CachedFilter getFilterTarget() {
		return filterTarget;
	}

	public void setFilterTarget(CachedFilter filterTarget) {
		this.filterTarget = filterTarget;
	}

	/**
	 * The thread id and the resource id are both the filter id.
	 */
	@Override
	protected String generateThreadId() {
		return filter.getId();
	}

	@Override
	protected String generateResourceId() {
		return filter.getId();
	}

	@Override
	@SuppressWarnings("unchecked")
	protected SynchronousConnection<?, TScopeID, TSubscopeID> retrieveConnection() {
		// Looked up by broker id, not by handle.
		return PSSynchronousConnectionManager.getPSConnection(broker,
				idPlatform);
	}

	@Override
	protected void createScopeResources(String resourcesHandler)
			throws ConnectionException {
		try {
			// Creates the filter's scope resources with no subscope and outbound direction; any
			// failure becomes a ConnectionException that keeps the message and cause.
			thread.createScopeRessources(filter, null, Direction.OUT, resourcesHandler);
		} catch (Exception e) {
			throw new ConnectionException(e.getMessage(), e);
		}
	}

}
