package org.ow2.choreos.xsa.xsb.platforms.apis.generic.connections;

import org.ow2.choreos.xsa.xsb.platforms.apis.generic.data.Exchange;
import org.ow2.choreos.xsa.xsb.specifications.parsers.dl.TScopeID;

/**
 * A line of work on a connection: it opens and keeps the scope resources that its primitives use.
 * 
 * @param <IO>
 *            the middleware's form of the data
 * @param <T>
 *            the exchange
 * @param <D2>
 *            the description of scopes
 * @param <S>
 *            the description of subscopes
 */
public abstract class ConnectionThread<IO, T extends Exchange<IO>, D2 extends TScopeID, S> {

	protected String handle;
	protected int idPlatform;

	public ConnectionThread(String handle, int idPlatform) {
		this.handle = handle;
		this.idPlatform = idPlatform;
	}

	/**
	 * Opens the resources of a scope in a direction, kept under resourcesHandler.
	 */
	public abstract void createScopeRessources(D2 scope, S subscope, Direction direction, String resourcesHandler)
			throws Exception;
}
