/*
 * Subscribes a handle to a broker's filter. init takes the broker id from the definition and the
 * filter id from the cached filter, and sets autoEnd. setUp resolves the cached filter from the
 * definition and fetches a synchronous and/or asynchronous broker connection according to the
 * filter's flags. It fails when a required connection is missing. process records the filter under
 * the handle in the platform, registers the fetched connections under the handle, calls the
 * performSubscribe hook and then the generic processing. process depends on setUp having filled
 * targetFilter and the managers.
 */
package org.ow2.choreos.xsa.xsb.platforms.apis.publishSubscribe.primitives;

import org.ow2.choreos.xsa.xsb.platforms.apis.generic.data.ChoreosException;
import org.ow2.choreos.xsa.xsb.platforms.apis.generic.data.PrimitiveException;
import org.ow2.choreos.xsa.xsb.platforms.apis.generic.exceptions.ChoreosInternalException;
import org.ow2.choreos.xsa.xsb.platforms.apis.generic.primitives.SetHandlePrimitive;
import org.ow2.choreos.xsa.xsb.platforms.apis.publishSubscribe.PSPlatform;
import org.ow2.choreos.xsa.xsb.platforms.apis.publishSubscribe.connections.PSAsynchronousConnection;
import org.ow2.choreos.xsa.xsb.platforms.apis.publishSubscribe.connections.PSAsynchronousConnectionManager;
import org.ow2.choreos.xsa.xsb.platforms.apis.publishSubscribe.connections.PSConnection;
import org.ow2.choreos.xsa.xsb.platforms.apis.publishSubscribe.connections.PSSynchronousConnection;
import org.ow2.choreos.xsa.xsb.platforms.apis.publishSubscribe.connections.PSSynchronousConnectionManager;
import org.ow2.choreos.xsa.xsb.specifications.parsers.dl.TScopeID;
import org.ow2.choreos.xsa.xsb.specifications.parsers.dl.TSystemID;
import org.ow2.choreos.xsa.xsb.specifications.parsers.psdl.utils.CachedFilter;
import org.ow2.choreos.xsa.xsb.specifications.parsers.psdl.utils.CachedPSDLDefinition;

public class Subscribe<IO, D extends CachedPSDLDefinition<?>, D1 extends TSystemID, D2 extends TScopeID, C extends PSConnection>
		extends SetHandlePrimitive<D> {

	/** broker part */
	protected D1 broker;

	/** filter part */
	protected D2 filter;

	/**
	 * Set by setUp from the definition, using the filter id.
	 */
	protected CachedFilter targetFilter;

	protected PSSynchronousConnection<D, D2, PSConnection> synchronousConnection;

	protected PSAsynchronousConnection<PSAsynchronousPrimitive, C> asynchronousConnection;
	
	protected PSSynchronousConnectionManager<D, PSConnection, PSSynchronousConnection<D, D2, PSConnection>> synchronousManager;

	protected PSAsynchronousConnectionManager<D, D2, C, PSAsynchronousConnection<PSAsynchronousPrimitive, C>> asynchronousManager;

	/**
	 * The definition and filter must be non-null, since their ids are read directly.
	 */
	public void init(String exchangeId, int idPlatform,
			String handle, D definition, CachedFilter filter) {
		super.init(exchangeId, idPlatform, handle, definition);
		this.broker = (D1) definition.getId();
		this.filter = (D2) filter.getFilterId();
		autoEnd = true;
	}

	public void uninit() {
		super.uninit();
		broker = null;
		filter = null;
	}

	@Override
	public void setUp() throws ChoreosException {

		targetFilter = this.definition.getFilter(this.filter);

		// A filter flagged both synchronous and asynchronous runs both blocks, so it needs both
		// connections.
		if (targetFilter.isSync()) {
			synchronousManager = PSSynchronousConnectionManager
					.getPSInstance(idPlatform);
			synchronousConnection = synchronousManager
					.getSynchronousConnection(broker);
			// A missing connection stops the subscription here, before anything is registered in
			// process.
			if (synchronousConnection == null)
				throw new ChoreosInternalException("No synchronous connection found for the id " + broker.getId());
		}

		if (targetFilter.isAsync()) {
			asynchronousManager = PSAsynchronousConnectionManager
					.getPSInstance(idPlatform);
			asynchronousConnection = asynchronousManager
					.getAsynchronousConnection(broker);
			if (asynchronousConnection == null)
				throw new ChoreosInternalException("No asynchronous connection found for the id " + broker.getId());
		}

	}

	@Override
	public void process() throws PrimitiveException {
		// This handled-filters entry is what Unsubscribe later removes to decide which managers to
		// unregister from.
		PSPlatform.getPSInstance(idPlatform)
				.getHandledFilters().put(handle, this.targetFilter);
		if (targetFilter.isSync())
			synchronousManager.register(
					handle, synchronousConnection);
		if (targetFilter.isAsync())
			asynchronousManager.register(
					handle, asynchronousConnection);
		// Empty by default; it runs after the connections are registered and before the generic
		// processing.
		performSubscribe();
		super.process();
	}

	protected void performSubscribe() {
	}

	/**
	 * For handle "h1" this yields "subscribe_h1", matching the static getId.
	 */
	@Override
	public String[] getIds() {
		return new String[] { "subscribe_" + handle };
	}

	public static String getId(String handle) {
		return "subscribe_" + handle;
	}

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

}
