package org.ow2.choreos.xsa.xsb.platforms.apis.generic.exceptions;

import org.ow2.choreos.xsa.xsb.platforms.apis.generic.data.ChoreosException;

/**
 * An id (system, filter, handle) is not known to the platform.
 */
public class UnknownIdException extends ChoreosException {

	private static final long serialVersionUID = 1L;

	public UnknownIdException(String message) {
		super(message);
	}
}
