/*
 * Resolves the parts of a GA primitive against one platform: the system named by a main scope, the
 * scope id of a subscope, and the message data as dom4j elements. Each interpreter registers
 * itself under its platform id in a static map, where getInstance finds it, and holds the
 * callbacks that other parts put in by id. System lookups go through the Platform registered under
 * the same id, so that platform must exist before a scope is resolved.
 */
package org.ow2.choreos.xsa.xsb.platforms.apis.generic;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.dom4j.dom.DOMDocumentFactory;
import org.dom4j.dom.DOMElement;
import org.dom4j.io.DOMReader;
import org.ow2.choreos.xsa.xsb.platforms.apis.generic.exceptions.ChoreosInternalException;
import org.ow2.choreos.xsa.xsb.platforms.apis.generic.exceptions.UnknownIdException;
import org.ow2.choreos.xsa.xsb.specifications.parsers.dl.TScopeID;
import org.ow2.choreos.xsa.xsb.specifications.parsers.dl.TSystemID;
import org.ow2.choreos.xsa.xsb.specifications.parsers.ga.TMainscope;
import org.ow2.choreos.xsa.xsb.specifications.parsers.ga.TSubscope;
import org.ow2.choreos.xsa.xsb.specifications.parsers.gaMessage.TData;
import org.ow2.choreos.xsa.xsb.specifications.parsers.psdl.utils.CachedPSDLDefinition;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Interprets the GA primitives of a platform: resolves their scopes and data. There is one
 * interpreter per platform, registered by its constructor.
 * 
 * @param <D>
 *            the definition of the systems
 */
public class GAPrimitiveInterpreter<D extends CachedPSDLDefinition<?>> {

	/**
	 * One interpreter per platform id; building another under the same id replaces the first.
	 */
	protected static HashMap<Integer, GAPrimitiveInterpreter<?>> instance = new HashMap<Integer, GAPrimitiveInterpreter<?>>();

	protected Class<D> definitionClass;
	protected int idPlatform;
	/** callback id to callback */
	protected Map<String, Callback> callbacks = new ConcurrentHashMap<String, Callback>();

	public GAPrimitiveInterpreter(Class<D> definitionClass, int idPlatform) {
		this.definitionClass = definitionClass;
		this.idPlatform = idPlatform;
		// Registration happens in the constructor, so getInstance returns the interpreter as soon
		// as it is built, and null for an id never built.
		instance.put(idPlatform, this);
	}

	public static GAPrimitiveInterpreter<?> getInstance(int idPlatform) {
		return instance.get(idPlatform);
	}

	public Map<String, Callback> getCallbacks() {
		return callbacks;
	}

	/**
	 * @throws UnknownIdException
	 *             when no such system was added
	 */
	protected TSystemID getSystemId(TMainscope mainscope) throws UnknownIdException {
		TSystemID id = mainscope.getSystemId();
		// The platform's systems map is keyed by the system id string and filled by
		// Platform.addSystem only after the system's connections are made.
		if (!Platform.getInstance(idPlatform).getSystems().containsKey(id.getId())) {
			throw new UnknownIdException("No system " + id.getId());
		}
		return id;
	}

	@SuppressWarnings("unchecked")
	protected ChoreosSystem<D> getSystem(TMainscope mainscope) throws UnknownIdException {
		// Goes through getSystemId, so an unknown system throws instead of yielding null.
		return (ChoreosSystem<D>) Platform.getInstance(idPlatform).getSystems().get(getSystemId(mainscope).getId());
	}

	protected TScopeID getScopeId(TSubscope subscope) {
		return subscope.getScopeId();
	}

	/**
	 * The data's elements as dom4j elements: one built in code is kept, a W3C one is read into a
	 * new document.
	 */
	protected DOMElement[] convertData(TData data) throws ChoreosInternalException {
		List<DOMElement> result = new ArrayList<DOMElement>();
		for (Object any : data.getAny()) {
			if (any instanceof DOMElement) {
				result.add((DOMElement) any);
			} else {
				try {
					// A W3C element belongs to another document, so importNode deep-copies it into
					// a fresh empty one for DOMReader; DOMDocumentFactory makes the root a
					// DOMElement, which the cast needs.
					Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
					document.appendChild(document.importNode((Element) any, true));
					result.add((DOMElement) new DOMReader(DOMDocumentFactory.getInstance()).read(document)
							.getRootElement());
				} catch (ParserConfigurationException e) {
					throw new ChoreosInternalException(e);
				}
			}
		}
		// The data's order is kept; empty data gives an empty array.
		return result.toArray(new DOMElement[result.size()]);
	}
}
