package org.ow2.choreos.xsa.xsb.platforms.apis.generic.data;

/**
 * Root of the exceptions that the platform layer reports to its callers.
 */
public class ChoreosException extends Exception {

	private static final long serialVersionUID = 1L;

	public ChoreosException(String message) {
		super(message);
	}

	public ChoreosException(Throwable cause) {
		super(cause);
	}

	public ChoreosException(String message, Throwable cause) {
		super(message, cause);
	}
}
