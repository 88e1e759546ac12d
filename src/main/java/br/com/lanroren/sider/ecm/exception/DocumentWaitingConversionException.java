package br.com.lanroren.sider.ecm.exception;

/**
 * Excecão para documento aguardando conversao.
 */
public class DocumentWaitingConversionException extends Exception {

	/**
	 * Plain checked exception, not an EcmException; callers catching only EcmException or
	 * ResourceException will not handle it.
	 */
	private static final long serialVersionUID = 401145872684291017L;

	public DocumentWaitingConversionException() {
		super();
	}

	/**
	 * @param message
	 * @param cause
	 */
	public DocumentWaitingConversionException(String message, Throwable cause) {
		super(message, cause);
	}

	/**
	 * @param message
	 */
	public DocumentWaitingConversionException(String message) {
		super(message);
	}

	/**
	 * @param cause
	 */
	public DocumentWaitingConversionException(Throwable cause) {
		super(cause);
	}

}
