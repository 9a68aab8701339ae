/*
 * Waits for the next event on a publish-subscribe filter, identified by its handle, and answers
 * with a GA get response. init sets the exchange, definition, handle and timeout, process does the
 * work, and uninit clears these and resets the response synchronizer. process looks up the filter
 * registered under the handle on the PSPlatform and sets its event as the expected output type. It
 * then lets the subclass fill the output through performGetNext, converts that output to DOM and
 * publishes the TGetSyncResponse through responseSync, where callers obtain it via
 * getResponseSynchronizer. The handle also drives the primitive's id, thread id, resource id and
 * connection lookup.
 */
package org.ow2.choreos.xsa.xsb.platforms.apis.publishSubscribe.primitives;

import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactoryConfigurationError;

import org.dom4j.dom.DOMElement;
import org.ow2.choreos.xsa.xsb.platforms.apis.generic.SystemFactory;
import org.ow2.choreos.xsa.xsb.platforms.apis.generic.connections.Direction;
import org.ow2.choreos.xsa.xsb.platforms.apis.generic.connections.SynchronousConnection;
import org.ow2.choreos.xsa.xsb.platforms.apis.generic.data.ChoreosException;
import org.ow2.choreos.xsa.xsb.platforms.apis.generic.data.DOMInputOutputBuilder;
import org.ow2.choreos.xsa.xsb.platforms.apis.generic.data.DataException;
import org.ow2.choreos.xsa.xsb.platforms.apis.generic.data.PrimitiveException;
import org.ow2.choreos.xsa.xsb.platforms.apis.generic.exceptions.ConnectionException;
import org.ow2.choreos.xsa.xsb.platforms.apis.generic.exceptions.InvocationException;
import org.ow2.choreos.xsa.xsb.platforms.apis.generic.primitives.RespondingPrimitive;
import org.ow2.choreos.xsa.xsb.platforms.apis.generic.synchronization.ValuedSynchronizer;
import org.ow2.choreos.xsa.xsb.platforms.apis.publishSubscribe.PSPlatform;
import org.ow2.choreos.xsa.xsb.platforms.apis.publishSubscribe.connections.PSSynchronousConnectionManager;
import org.ow2.choreos.xsa.xsb.platforms.apis.publishSubscribe.connections.PSSynchronousExchange;
import org.ow2.choreos.xsa.xsb.specifications.parsers.dl.TArgument;
import org.ow2.choreos.xsa.xsb.specifications.parsers.dl.TScopeID;
import org.ow2.choreos.xsa.xsb.specifications.parsers.dl.TSubscopeID;
import org.ow2.choreos.xsa.xsb.specifications.parsers.ga.TCoupling;
import org.ow2.choreos.xsa.xsb.specifications.parsers.gaMessage.TGAPrimitive;
import org.ow2.choreos.xsa.xsb.specifications.parsers.gaMessage.TGetSyncResponse;
import org.ow2.choreos.xsa.xsb.specifications.parsers.psdl.utils.CachedFilter;
import org.ow2.choreos.xsa.xsb.specifications.parsers.psdl.utils.CachedPSDLDefinition;

/**
 * GetNext primitive
 */
public abstract class GetNext<IO, D extends CachedPSDLDefinition<?>, T extends PSSynchronousExchange<IO>> extends PSSynchronousPrimitive<IO, D, T> implements RespondingPrimitive<TGetSyncResponse> {

    // -----------------------------------------------Attributes-----------------------------------
    /**
     * the handle of the filter on which we are waiting for an event
     */
    protected String handle;
    /**
     * Timeout supplied at init; uninit sets it to -1.
     */
    protected int timeout;
    /**
     * the synchronizer that contains the response that will be sent in the primitive response
     */
    protected ValuedSynchronizer<TGetSyncResponse> responseSync = new ValuedSynchronizer<TGetSyncResponse>("send get response");

    // -----------------------------------------------Methods--------------------------------------
    public GetNext() {
    }

    /**
     * Must run before process, with a handle registered as a filter on the PSPlatform, because
     * process and the id generators look the handle up there.
     */
    public void init(String exchangeId, int idPlatform, D definition, String handle, int timeout) {
        super.init(exchangeId, idPlatform, definition);
        this.handle = handle;
        this.timeout = timeout;
    }

    @Override
    public void uninit() {
        // Undoes init: the handle and timeout are cleared and responseSync is reset.
        super.uninit();
        this.handle = null;
        this.timeout = -1;
        this.responseSync.reset();
    }

    /**
     * the filter we are waiting for an event on
     *
     * @return
     */
    public String getHandle() {
        return handle;
    }

    /**
     * @param handle the handle to set
     */
    public void setHandle(String handle) {
        this.handle = handle;
    }

    public int getTimeout() {
        return timeout;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    @Override
    public void process() throws PrimitiveException {
        // retrieve the filter registered for the handle
        CachedFilter filter = PSPlatform.getPSInstance(idPlatform).getHandledFilters().get(handle);
        // the expected event becomes the output type of the invocation before performGetNext fills it
        invocation.setOutputType(filter.getFilter().getEvent());
        // Any failure inside the subclass's performGetNext is wrapped in InvocationException, so
        // process reports it as that single type.
        try {
            performGetNext(invocation);
        } catch (Exception e) {
            throw new InvocationException(e);
        }
        // convert the output to DOM and build the GA response
        DOMInputOutputBuilder<IO, D> converter = DOMInputOutputBuilder.<IO, D>getInstance(idPlatform);

        // Stores the DOM form of the output in the inherited event field; prepareOutputMessage
        // repeats this conversion from the same invocation before packaging it.
        event = converter.toDOM(invocation.getOutput(),
                (TArgument) invocation.getOutputType(),
                definition,
                getToDOMArguments(invocation));
        try {
            TGetSyncResponse response = (TGetSyncResponse) prepareOutputMessage(invocation, converter);
            // Hands the response to responseSync, from which the caller waiting on this primitive
            // obtains it.
            responseSync.notifyOn(response, true);
        } catch (TransformerFactoryConfigurationError e) {
            throw new PrimitiveException(e);
        } catch (TransformerException e) {
            throw new PrimitiveException(e);
        }
    }

    /**
     * Implemented per concrete PS platform; it has to leave the received event as the exchange's
     * output, because process reads invocation.getOutput() right after it returns.
     */
    protected abstract void performGetNext(T exchange) throws Exception;

    /**
     * the id of this primitive
     *
     * @return
     */
    @Override
    public String[] getIds() {
        return new String[]{GetNext.getId(handle)};

    }

    /**
     * Static so the id can be computed from a handle alone; handle f7 gives getNext_f7, the same
     * value getIds returns for an instance bound to f7.
     */
    public static String getId(String handle) {
        return "getNext_" + handle;
    }

    @Override
    public TGAPrimitive prepareOutputMessage(T exchange, DOMInputOutputBuilder<IO, D> converter) throws DataException, TransformerFactoryConfigurationError, TransformerException {
        event = converter.toDOM(exchange.getOutput(),
                (TArgument) exchange.getOutputType(),
                definition,
                getToDOMArguments(exchange));
        // The response is weakly coupled, carries the single DOM event as its data and echoes the
        // handle.
        TGetSyncResponse response = SystemFactory.gaMessageFactory.factory.createTGetSyncResponse();
        response.setCoupling(TCoupling.WEAK);
        response.setData(SystemFactory.gaMessageFactory.buildTData(new DOMElement[]{event}));
        response.setHandle(handle);
        return response;
    }

    @Override
    protected String generateThreadId() {
        // The thread id is the id of the filter behind the handle, while the resource id is the
        // handle itself, so handles whose filters have the same id share a thread id but not a
        // resource id.
        CachedFilter filter = PSPlatform.getPSInstance(idPlatform).getHandledFilters().get(handle);
        return filter.getFilterId().getId();
    }

    @Override
    protected String generateResourceId() {
        return handle;
    }

    @Override
    protected SynchronousConnection<?, TScopeID, TSubscopeID> retrieveConnection() {
        // The connection is resolved by handle rather than by system id, through the platform's
        // synchronous manager.
        return PSSynchronousConnectionManager.getPSConnection(handle, idPlatform);
    }

    @Override
    protected void createScopeResources(String resourcesHandler) throws ConnectionException {
        CachedFilter filter = PSPlatform.getPSInstance(idPlatform).getHandledFilters().get(handle);
        try {
            // Scope resources are opened inbound for the filter id with no subscope; any failure
            // is rethrown as ConnectionException that keeps the original message and cause.
            thread.createScopeRessources(filter.getFilterId(), null, Direction.IN, resourcesHandler);
        } catch (Exception e) {
            throw new ConnectionException(e.getMessage(), e);
        }
    }

    @Override
    public void afterProcess() throws ChoreosException {
    }

    public ValuedSynchronizer<TGetSyncResponse> getResponseSync() {
        return responseSync;
    }

    /**
     * Replacing the synchronizer also changes what getResponseSynchronizer returns, since both
     * getters read the same field.
     */
    public void setResponseSync(ValuedSynchronizer<TGetSyncResponse> responseSync) {
        this.responseSync = responseSync;
    }

    @Override
    public ValuedSynchronizer<TGetSyncResponse> getResponseSynchronizer() {
        return responseSync;
    }
}
