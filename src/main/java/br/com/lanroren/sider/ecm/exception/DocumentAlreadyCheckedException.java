package br.com.lanroren.sider.ecm.exception;

import br.com.lanroren.sider.ecm.documento.Documento;
import br.com.lanroren.sider.ecm.usuario.Usuarioecm;

/**
 * Excecão para tentativa de checar (check) um documento já checado.
 */
public class DocumentAlreadyCheckedException extends DocumentException {

	/**
	 * Plain checked exceptions and ECM exceptions share this hierarchy; only this type also
	 * carries the user.
	 */
	private static final long serialVersionUID = -6957011257784913709L;
	
	/**
	 * The user holding the document; only the three-argument constructor or setUsuario fills it,
	 * otherwise it stays null.
	 */
	private Usuarioecm usuario;

	public DocumentAlreadyCheckedException() {
		super();
	}

	/**
	 * @param message
	 * @param documento
	 */
	public DocumentAlreadyCheckedException(String message, Documento documento) {
		super(message, documento);
	}

	/**
	 * 
	 * @param message
	 * @param documento
	 * @param usuario
	 */
	public DocumentAlreadyCheckedException(String message, Documento documento, Usuarioecm usuario) {
		// Stores the document in the parent and also records which user has it checked, so a
		// handler can report who holds it.
		super(message, documento);
		this.usuario = usuario;
	}	
	
	/**
	 * @param message
	 * @param cause
	 */
	public DocumentAlreadyCheckedException(String message, Throwable cause) {
		super(message, cause);
	}

	/**
	 * @param message
	 */
	public DocumentAlreadyCheckedException(String message) {
		super(message);
	}

	/**
	 * @param cause
	 */
	public DocumentAlreadyCheckedException(Throwable cause) {
		super(cause);
	}

	public Usuarioecm getUsuario() {
		return usuario;
	}

	public void setUsuario(Usuarioecm usuarioChecado) {
		this.usuario = usuarioChecado;
	}	

}
