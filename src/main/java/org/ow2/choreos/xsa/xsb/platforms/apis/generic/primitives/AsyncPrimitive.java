package org.ow2.choreos.xsa.xsb.platforms.apis.generic.primitives;

import org.dom4j.dom.DOMElement;
import org.ow2.choreos.xsa.xsb.platforms.apis.generic.Callback;
import org.ow2.choreos.xsa.xsb.platforms.apis.generic.connections.AsynchronousConnection;
import org.ow2.choreos.xsa.xsb.platforms.apis.generic.data.ChoreosException;
import org.ow2.choreos.xsa.xsb.platforms.apis.generic.data.DOMInputOutputBuilder;
import org.ow2.choreos.xsa.xsb.platforms.apis.generic.data.DataException;
import org.ow2.choreos.xsa.xsb.platforms.apis.generic.data.Exchange;
import org.ow2.choreos.xsa.xsb.platforms.apis.generic.data.PrimitiveException;
import org.ow2.choreos.xsa.xsb.platforms.apis.generic.exceptions.UnknownIdException;
import org.ow2.choreos.xsa.xsb.platforms.apis.generic.synchronization.ValuedSynchronizer;
import org.ow2.choreos.xsa.xsb.specifications.parsers.dl.TArgument;
import org.ow2.choreos.xsa.xsb.specifications.parsers.psdl.utils.CachedPSDLDefinition;

/**
 * An asynchronous primitive: it listens on its handle's asynchronous connection and hands each
 * event it receives to its callback, until it is ended.
 * 
 * @param <IO>
 *            the middleware's form of the data
 * @param <D>
 *            the definition of the system
 * @param <T>
 *            the exchange
 */
public abstract class AsyncPrimitive<IO, D extends CachedPSDLDefinition<?>, T extends Exchange<IO>> extends
		MiddlewarePrimitive {

	protected Callback callback;
	protected String handle;
	protected AsynchronousConnection<AsyncPrimitive<IO, D, T>> connection;
	/** true once it listens, false when it failed before */
	protected ValuedSynchronizer<Boolean> listening;
	protected ValuedSynchronizer<Boolean> ended;

	public void init(String exchangeId, int idPlatform, Callback callback, String handle) {
		super.init(exchangeId, idPlatform);
		this.callback = callback;
		this.handle = handle;
		listening = new ValuedSynchronizer<Boolean>("listening " + handle);
		ended = new ValuedSynchronizer<Boolean>("end of " + handle);
	}

	protected abstract AsynchronousConnection<AsyncPrimitive<IO, D, T>> retrieveConnection() throws UnknownIdException;

	public abstract D getDefinition();

	@Override
	public void setUp() throws ChoreosException {
		connection = retrieveConnection();
	}

	/**
	 * Listens on the connection until ended.
	 */
	@Override
	public void process() throws PrimitiveException {
		connection.addListener(handle, this);
		listening.notifyOn(true, false);
		ended.waitOn(handle);
	}

	/**
	 * Hands the exchange's output, converted to DOM, to the callback.
	 */
	public void receive(T exchange) throws DataException {
		DOMElement event = DOMInputOutputBuilder.<IO, D> getInstance(idPlatform).toDOM(exchange.getOutput(),
				(TArgument) exchange.getOutputType(), getDefinition(), new Object[0]);
		callback.invoke(handle, event);
	}

	public void end() {
		ended.notifyOn(true, false);
	}

	public ValuedSynchronizer<Boolean> getListening() {
		return listening;
	}
}
