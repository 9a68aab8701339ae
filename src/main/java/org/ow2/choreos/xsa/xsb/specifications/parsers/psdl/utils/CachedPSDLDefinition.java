/*
 * Wraps a PSDL definition and indexes its filters by the string of each filter's scope id. The
 * index is built once in the constructor, and getFilter reads it with a TScopeID. It also marshals
 * any JAXB-bound object into a standalone DOM element.
 */
package org.ow2.choreos.xsa.xsb.specifications.parsers.psdl.utils;

import java.util.HashMap;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBElement;
import javax.xml.bind.JAXBException;
import javax.xml.namespace.QName;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.ow2.choreos.xsa.xsb.specifications.parsers.dl.TScopeID;
import org.ow2.choreos.xsa.xsb.specifications.parsers.dl.TSystemID;
import org.ow2.choreos.xsa.xsb.specifications.parsers.psdl.TDefinition;
import org.ow2.choreos.xsa.xsb.specifications.parsers.psdl.TFilter;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * A PSDL definition with its filters cached by id.
 * 
 * @param <T>
 *            the definition
 */
public class CachedPSDLDefinition<T extends TDefinition> {

	protected T definition;
	protected HashMap<String, CachedFilter> filters = new HashMap<String, CachedFilter>();

	public CachedPSDLDefinition(T definition) {
		this.definition = definition;
		// The index is built only here, so later changes to the definition's filter list are not
		// seen. When two filters share an id string, the later one in the list wins.
		for (TFilter filter : definition.getFilter()) {
			filters.put(filter.getId().getId(), new CachedFilter(filter));
		}
	}

	public TSystemID getId() {
		return definition.getId();
	}

	/**
	 * @return the filter with this id, or null
	 */
	public CachedFilter getFilter(TScopeID id) {
		// Lookup is by the id string, so another TScopeID instance with the same string finds the
		// filter.
		return filters.get(id.getId());
	}

	/**
	 * The JAXB object as a DOM element named after its class.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public Element marshall(Object object) throws ParserConfigurationException, JAXBException {
		// Each call makes a new document and a JAXB context for the object's class. The root
		// element is named after the class's simple name, e.g. an object of class TData becomes an
		// element TData with no namespace.
		Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		JAXBContext.newInstance(object.getClass()).createMarshaller().marshal(
				new JAXBElement(new QName(object.getClass().getSimpleName()), object.getClass(), object), document);
		return document.getDocumentElement();
	}
}
