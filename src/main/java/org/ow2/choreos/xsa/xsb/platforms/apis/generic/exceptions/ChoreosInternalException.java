/*
 * Exception for internal failures of the platform, built from a message or a wrapped cause, and
 * caught with any ChoreosException.
 */
package org.ow2.choreos.xsa.xsb.platforms.apis.generic.exceptions;

import org.ow2.choreos.xsa.xsb.platforms.apis.generic.data.ChoreosException;

/**
 * The platform failed internally.
 */
public class ChoreosInternalException extends ChoreosException {

	private static final long serialVersionUID = 1L;

	public ChoreosInternalException(String message) {
		super(message);
	}

	public ChoreosInternalException(Throwable cause) {
		super(cause);
	}
}
