/*
 * Unchecked configuration error; extending RuntimeException lets it propagate from any call
 * without appearing in throws clauses.
 */
package com.lanroren.gdoc.exceptions;

public class EcmGDocConfigException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public EcmGDocConfigException() {
		super();
	}

	public EcmGDocConfigException(String message) {
		super(message);
	}

	public EcmGDocConfigException(Throwable cause) {
		super(cause);
	}

	public EcmGDocConfigException(String message, Throwable cause) {
		super(message, cause);
	}
	
}
