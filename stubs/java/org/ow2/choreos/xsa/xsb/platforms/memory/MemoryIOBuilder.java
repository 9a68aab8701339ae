// Stand-in (stubs/): part of a small in-memory publish/subscribe middleware and its binding, used
// by the example and the tests in place of a real middleware.
package org.ow2.choreos.xsa.xsb.platforms.memory;

import java.io.StringReader;

import org.dom4j.DocumentException;
import org.dom4j.dom.DOMDocumentFactory;
import org.dom4j.dom.DOMElement;
import org.dom4j.io.SAXReader;
import org.ow2.choreos.xsa.xsb.platforms.apis.generic.data.DOMInputOutputBuilder;
import org.ow2.choreos.xsa.xsb.platforms.apis.generic.data.DataException;
import org.ow2.choreos.xsa.xsb.specifications.parsers.dl.TArgument;
import org.ow2.choreos.xsa.xsb.specifications.parsers.psdl.TDefinition;
import org.ow2.choreos.xsa.xsb.specifications.parsers.psdl.utils.CachedPSDLDefinition;

/**
 * The broker carries each event as XML text; the argument names the event's element.
 */
public class MemoryIOBuilder extends DOMInputOutputBuilder<String, CachedPSDLDefinition<TDefinition>> {

	public MemoryIOBuilder(int idPlatform) {
		super(idPlatform);
	}

	@Override
	public DOMElement toDOM(String output, TArgument type, CachedPSDLDefinition<TDefinition> definition, Object[] arguments)
			throws DataException {
		try {
			SAXReader reader = new SAXReader(DOMDocumentFactory.getInstance());
			return checked((DOMElement) reader.read(new StringReader(output)).getRootElement(), type);
		} catch (DocumentException e) {
			throw new DataException(e);
		}
	}

	@Override
	public String fromDOM(DOMElement input, TArgument type, CachedPSDLDefinition<TDefinition> definition) throws DataException {
		return checked(input, type).asXML();
	}

	private static DOMElement checked(DOMElement event, TArgument type) throws DataException {
		if (!event.getName().equals(type.getName())) {
			throw new DataException(new IllegalArgumentException("Expected a " + type.getName() + " event, not "
					+ event.getName()));
		}
		return event;
	}
}
