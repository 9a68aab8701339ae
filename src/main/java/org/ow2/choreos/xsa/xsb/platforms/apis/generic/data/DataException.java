package org.ow2.choreos.xsa.xsb.platforms.apis.generic.data;

/**
 * Data could not be converted between its DOM form and the middleware's form.
 */
public class DataException extends PrimitiveException {

	private static final long serialVersionUID = 1L;

	public DataException(Throwable cause) {
		super(cause);
	}
}
