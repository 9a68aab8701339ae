package org.ow2.choreos.xsa.xsb.platforms.apis.generic.primitives;

import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactoryConfigurationError;

import org.dom4j.dom.DOMElement;
import org.ow2.choreos.xsa.xsb.platforms.apis.generic.connections.ConnectionThread;
import org.ow2.choreos.xsa.xsb.platforms.apis.generic.connections.SynchronousConnection;
import org.ow2.choreos.xsa.xsb.platforms.apis.generic.data.ChoreosException;
import org.ow2.choreos.xsa.xsb.platforms.apis.generic.data.DOMInputOutputBuilder;
import org.ow2.choreos.xsa.xsb.platforms.apis.generic.data.DataException;
import org.ow2.choreos.xsa.xsb.platforms.apis.generic.data.Exchange;
import org.ow2.choreos.xsa.xsb.platforms.apis.generic.exceptions.ConnectionException;
import org.ow2.choreos.xsa.xsb.specifications.parsers.dl.TArgument;
import org.ow2.choreos.xsa.xsb.specifications.parsers.gaMessage.TGAPrimitive;
import org.ow2.choreos.xsa.xsb.specifications.parsers.psdl.utils.CachedPSDLDefinition;

/**
 * A synchronous primitive: it runs on a thread of a synchronous connection, through an invocation
 * (exchange) that a batch of primitives may share. Only the first of a batch runs the setup phase
 * (opening the scope resources), only the last the after-process phase.
 * 
 * @param <IO>
 *            the middleware's form of the data
 * @param <D>
 *            the definition of the system
 * @param <T>
 *            the exchange
 */
public abstract class SyncPrimitive<IO, D extends CachedPSDLDefinition<?>, T extends Exchange<IO>> extends
		MiddlewarePrimitive {

	protected D definition;
	protected T invocation;
	@SuppressWarnings("rawtypes")
	protected ConnectionThread thread;
	protected boolean setupPhase = true;
	protected boolean afterProcessPhase = true;

	public void init(String exchangeId, int idPlatform, D definition) {
		super.init(exchangeId, idPlatform);
		this.definition = definition;
	}

	/**
	 * Keeps the invocation and both phases: the pool reads them once the primitive is cleared.
	 */
	@Override
	public void uninit() {
		super.uninit();
		definition = null;
		thread = null;
	}

	public T getInvocation() {
		return invocation;
	}

	public void setInvocation(T invocation) {
		this.invocation = invocation;
	}

	public void setSetupPhase(boolean setupPhase) {
		this.setupPhase = setupPhase;
	}

	public void setAfterProcessPhase(boolean afterProcessPhase) {
		this.afterProcessPhase = afterProcessPhase;
	}

	public boolean isAfterProcessPhase() {
		return afterProcessPhase;
	}

	@Override
	public void setUp() throws ChoreosException {
		thread = retrieveConnection().getThread(generateThreadId());
		if (setupPhase) {
			createScopeResources(generateResourceId());
		}
	}

	@Override
	public void execute() throws ChoreosException {
		setUp();
		process();
		if (afterProcessPhase) {
			afterProcess();
		}
	}

	protected abstract SynchronousConnection<?, ?, ?> retrieveConnection();

	protected abstract String generateThreadId();

	protected abstract String generateResourceId();

	protected abstract void createScopeResources(String resourcesHandler) throws ConnectionException;

	/**
	 * The DOM input in the middleware's form, of the exchange's input type.
	 */
	protected IO prepareInputMessage(T exchange, DOMElement input, DOMInputOutputBuilder<IO, D> builder)
			throws DataException {
		return builder.fromDOM(input, (TArgument) exchange.getInputType(), definition);
	}

	/**
	 * The extra arguments of the builder's toDOM: none by default.
	 */
	protected Object[] getToDOMArguments(T exchange) {
		return new Object[0];
	}

	/**
	 * The GA response built from the exchange: none by default.
	 */
	public TGAPrimitive prepareOutputMessage(T exchange, DOMInputOutputBuilder<IO, D> converter) throws DataException,
			TransformerFactoryConfigurationError, TransformerException {
		return null;
	}
}
