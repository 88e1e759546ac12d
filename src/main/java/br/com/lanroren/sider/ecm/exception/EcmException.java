package br.com.lanroren.sider.ecm.exception;

import br.com.lanroren.sider.ires.ResourceException;

/**
 * Classe base para exceções no recurso ECM
 */
public class EcmException extends ResourceException {

	/**
	 * Root of the ECM exceptions; extending ResourceException lets callers handle ECM failures
	 * together with other resource errors.
	 */
	private static final long serialVersionUID = -6446168858235714629L;

	public EcmException() {
		super();
	}

	/**
	 * @param message
	 * @param cause
	 */
	public EcmException(String message, Throwable cause) {
		super(message, cause);
	}

	/**
	 * @param message
	 */
	public EcmException(String message) {
		super(message);
	}

	/**
	 * @param cause
	 */
	public EcmException(Throwable cause) {
		super(cause);
	}

}
