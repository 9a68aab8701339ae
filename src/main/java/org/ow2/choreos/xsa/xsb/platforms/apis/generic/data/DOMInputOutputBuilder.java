package org.ow2.choreos.xsa.xsb.platforms.apis.generic.data;

import java.util.HashMap;

import org.dom4j.dom.DOMElement;
import org.ow2.choreos.xsa.xsb.specifications.parsers.dl.TArgument;

/**
 * Converts data between its DOM form and the middleware's form. There is one builder per
 * platform, registered by its constructor.
 * 
 * @param <IO>
 *            the middleware's form of the data
 * @param <D>
 *            the definition of the platform's systems
 */
public abstract class DOMInputOutputBuilder<IO, D> {

	protected static HashMap<Integer, DOMInputOutputBuilder<?, ?>> instance = new HashMap<Integer, DOMInputOutputBuilder<?, ?>>();

	protected int idPlatform;

	public DOMInputOutputBuilder(int idPlatform) {
		this.idPlatform = idPlatform;
		instance.put(idPlatform, this);
	}

	@SuppressWarnings("unchecked")
	public static <IO, D> DOMInputOutputBuilder<IO, D> getInstance(int idPlatform) {
		return (DOMInputOutputBuilder<IO, D>) instance.get(idPlatform);
	}

	/**
	 * Turns middleware output of the given type into a DOM element.
	 */
	public abstract DOMElement toDOM(IO output, TArgument type, D definition, Object[] arguments) throws DataException;

	/**
	 * Turns a DOM element into middleware input of the given type.
	 */
	public abstract IO fromDOM(DOMElement input, TArgument type, D definition) throws DataException;
}
