/*
 * Base for synchronous publish-subscribe primitives that carries a DOM event alongside the generic
 * synchronous primitive state. init runs the generic setup first and then stores the event. uninit
 * clears the event.
 */
package org.ow2.choreos.xsa.xsb.platforms.apis.publishSubscribe.primitives;

import org.dom4j.dom.DOMElement;
import org.ow2.choreos.xsa.xsb.platforms.apis.generic.primitives.SyncPrimitive;
import org.ow2.choreos.xsa.xsb.platforms.apis.publishSubscribe.connections.PSSynchronousExchange;
import org.ow2.choreos.xsa.xsb.specifications.parsers.psdl.utils.CachedPSDLDefinition;

public abstract class PSSynchronousPrimitive<IO, D extends CachedPSDLDefinition<?>, T extends PSSynchronousExchange<IO>>
		extends SyncPrimitive<IO, D, T> implements PSPrimitive {

	protected DOMElement event;

	public void init(String exchangeId, int idPlatform, D definition, DOMElement event) {
		super.init(exchangeId, idPlatform, definition);
		this.event = event;
	}

	/**
	 * Clears the event after the generic teardown, so no event stays attached to this instance.
	 */
	public void uninit() {
		super.uninit();
		event = null;
	}

	public DOMElement getEvent() {
		return event;
	}

	public void setEvent(DOMElement event) {
		this.event = event;
	}

}
