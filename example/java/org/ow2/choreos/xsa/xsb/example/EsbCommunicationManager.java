// Example (example/): the bus's side of the platform, for the example and the tests.
package org.ow2.choreos.xsa.xsb.example;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.dom4j.dom.DOMElement;
import org.ow2.choreos.xsa.xsb.platforms.apis.generic.Callback;
import org.ow2.choreos.xsa.xsb.platforms.apis.generic.GAPrimitiveInterpreter;

/**
 * The bus's communication manager: registered as the "esb" callback of its platform's interpreter,
 * it keeps and prints each event it gets.
 */
public class EsbCommunicationManager implements Callback {

	public static final String CALLBACK = "esb";

	protected List<DOMElement> events = new CopyOnWriteArrayList<DOMElement>();

	public EsbCommunicationManager(int idPlatform) {
		GAPrimitiveInterpreter.getInstance(idPlatform).getCallbacks().put(CALLBACK, this);
	}

	@Override
	public void invoke(String handle, DOMElement event) {
		events.add(event);
		System.out.println("callback on " + handle + ": " + event.asXML());
	}

	public List<DOMElement> getEvents() {
		return events;
	}
}
