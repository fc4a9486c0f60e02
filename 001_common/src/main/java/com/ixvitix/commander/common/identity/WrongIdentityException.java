package com.ixvitix.commander.common.identity;

/**
 * This exception indicates that the current identity is not the required identity
 */
public class WrongIdentityException extends Exception {

	/**
	 * Serializable via Exception; keep this value unless the serialized form changes.
	 */
	private static final long serialVersionUID = 1L;

	public WrongIdentityException() {
	}

	public WrongIdentityException(String message) {
		super(message);
	}

	public WrongIdentityException(Throwable cause) {
		super(cause);
	}

	public WrongIdentityException(String message, Throwable cause) {
		super(message, cause);
	}

}
