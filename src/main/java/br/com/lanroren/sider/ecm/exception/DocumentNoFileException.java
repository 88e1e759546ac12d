package br.com.lanroren.sider.ecm.exception;

/**
 * Excecão para documento não convertido pois não possui arquivo originalmente anexado.
 */
public class DocumentNoFileException extends Exception {

	/**
	 * Extends Exception directly, not EcmException, so handlers that catch only EcmException do
	 * not see it.
	 */
	private static final long serialVersionUID = 401145872684291017L;

	public DocumentNoFileException() {
		super();
	}

	/**
	 * @param message
	 * @param cause
	 */
	public DocumentNoFileException(String message, Throwable cause) {
		super(message, cause);
	}

	/**
	 * @param message
	 */
	public DocumentNoFileException(String message) {
		super(message);
	}

	/**
	 * @param cause
	 */
	public DocumentNoFileException(Throwable cause) {
		super(cause);
	}

}
