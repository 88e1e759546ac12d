package br.com.lanroren.sider.ecm.exception;

import br.com.lanroren.sider.ecm.documento.Documento;

/**
 * Exceção para não check-in de um documento que foi check-out. 
 */
public class DocumentNotCheckedException extends DocumentException {

	private static final long serialVersionUID = 5695115305218666156L;

	public DocumentNotCheckedException() {
		super();
	}

	/**
	 * @param message
	 * @param cause
	 */
	public DocumentNotCheckedException(String message, Throwable cause) {
		super(message, cause);
	}

	/**
	 * @param message
	 * @param documento
	 */
	public DocumentNotCheckedException(String message, Documento documento) {
		// Keeps the document in DocumentException so callers can read it via getDocumento; unlike
		// the already-checked case, no user is recorded.
		super(message, documento);
	}

	/**
	 * @param message
	 */
	public DocumentNotCheckedException(String message) {
		super(message);
	}

	/**
	 * @param cause
	 */
	public DocumentNotCheckedException(Throwable cause) {
		super(cause);
	}

}
