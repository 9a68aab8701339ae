package org.ow2.choreos.xsa.xsb.platforms.apis.generic;

import org.dom4j.dom.DOMElement;

/**
 * Receives the events of an asynchronous get.
 */
public interface Callback {

	void invoke(String handle, DOMElement event);
}
