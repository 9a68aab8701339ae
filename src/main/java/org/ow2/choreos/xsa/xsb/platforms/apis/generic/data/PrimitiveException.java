package org.ow2.choreos.xsa.xsb.platforms.apis.generic.data;

/**
 * A primitive failed while it ran.
 */
public class PrimitiveException extends ChoreosException {

	private static final long serialVersionUID = 1L;

	public PrimitiveException(Throwable cause) {
		super(cause);
	}
}
