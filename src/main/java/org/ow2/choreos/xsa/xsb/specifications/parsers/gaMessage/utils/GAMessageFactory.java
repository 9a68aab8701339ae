/*
 * Builds GA message objects through one shared object factory; buildTData wraps DOM events into a
 * TData.
 */
package org.ow2.choreos.xsa.xsb.specifications.parsers.gaMessage.utils;

import org.dom4j.dom.DOMElement;
import org.ow2.choreos.xsa.xsb.specifications.parsers.gaMessage.ObjectFactory;
import org.ow2.choreos.xsa.xsb.specifications.parsers.gaMessage.TData;

/**
 * Builds GA messages.
 */
public class GAMessageFactory {

	public ObjectFactory factory = new ObjectFactory();

	/**
	 * Data holding these events.
	 */
	public TData buildTData(DOMElement[] events) {
		TData data = factory.createTData();
		// Events are added in array order; an empty array gives a TData with no events.
		for (DOMElement event : events) {
			data.getAny().add(event);
		}
		return data;
	}
}
