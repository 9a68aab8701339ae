package org.ow2.choreos.xsa.xsb.platforms.apis.generic.primitives;

import org.ow2.choreos.xsa.xsb.platforms.apis.generic.Contextual;
import org.ow2.choreos.xsa.xsb.platforms.apis.generic.data.ChoreosException;
import org.ow2.choreos.xsa.xsb.platforms.apis.generic.data.PrimitiveException;

/**
 * A primitive run against the middleware: set up, processed, then finished. Primitives are pooled,
 * so init and uninit bracket each use.
 */
public abstract class MiddlewarePrimitive implements Contextual {

	protected String exchangeId;
	protected int idPlatform;

	public void init(String exchangeId, int idPlatform) {
		this.exchangeId = exchangeId;
		this.idPlatform = idPlatform;
	}

	public void uninit() {
		exchangeId = null;
	}

	public void setUp() throws ChoreosException {
	}

	public abstract void process() throws PrimitiveException;

	public void afterProcess() throws ChoreosException {
	}

	/**
	 * The ids of this primitive; the first names its thread.
	 */
	public abstract String[] getIds();

	/**
	 * Runs the primitive: setUp, process, then afterProcess.
	 */
	public void execute() throws ChoreosException {
		setUp();
		process();
		afterProcess();
	}

	@Override
	public int getIdPlatform() {
		return idPlatform;
	}
}
