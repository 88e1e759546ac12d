package br.com.lanroren.sider.ecm.exception;

/**
 * Excecão para documento nao convertido.
 */
public class DocumentUnconvertedException extends Exception {

	/**
	 * Extends Exception directly, outside the EcmException hierarchy, so it must be declared or
	 * caught on its own.
	 */
	private static final long serialVersionUID = 401145872684291017L;

	public DocumentUnconvertedException() {
		super();
	}

	/**
	 * @param message
	 * @param cause
	 */
	public DocumentUnconvertedException(String message, Throwable cause) {
		super(message, cause);
	}

	/**
	 * @param message
	 */
	public DocumentUnconvertedException(String message) {
		super(message);
	}

	/**
	 * @param cause
	 */
	public DocumentUnconvertedException(Throwable cause) {
		super(cause);
	}

}
