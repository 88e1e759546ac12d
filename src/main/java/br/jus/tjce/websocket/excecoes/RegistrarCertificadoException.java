package br.jus.tjce.websocket.excecoes;

public class RegistrarCertificadoException extends Exception {

	
	private static final long serialVersionUID = -2881142676059985443L;
	
	/**
	 * Erro ocorrido durante a leitura dos Certificados Instalados.
	 */
	String message;
	
	/**
	 * Construtor padrão
	 */
	public RegistrarCertificadoException() {
		super();			
	}
	
	/**
	 * Construtor parametrizado.
	 */
	public RegistrarCertificadoException(String erro) {
		super();
		this.message = erro;
	}

	/**
	 * Returns this class's own field, not the superclass message. It is null after the no-arg
	 * constructor and can be changed with setMessage.
	 */
	@Override
	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}		
}
