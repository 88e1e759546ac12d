package br.com.lanroren.sider.ecm.exception;

import br.com.lanroren.sider.ecm.documento.Documento;

/**
 * Classe base para exceções relacionadas ao documento ECM.
 */
public class DocumentException extends EcmException {

	private static final long serialVersionUID = -52185959311984468L;
	
	/**
	 * The document the error refers to; only the (message, documento) constructor or setDocumento
	 * fills it, so the other constructors leave it null.
	 */
	private Documento documento;

	public DocumentException() {
		super();
	}

	/**
	 * @param message
	 * @param cause
	 */
	public DocumentException(String message, Throwable cause) {
		super(message, cause);
	}

	/**
	 * @param message
	 * @param documento
	 */
	public DocumentException(String message, Documento documento) {
		super(message);
		this.documento = documento;
	}

	/**
	 * @param message
	 */
	public DocumentException(String message) {
		super(message);
	}

	/**
	 * @param cause
	 */
	public DocumentException(Throwable cause) {
		super(cause);
	}

	public Documento getDocumento() {
		return documento;
	}

	public void setDocumento(Documento documento) {
		this.documento = documento;
	}

}
