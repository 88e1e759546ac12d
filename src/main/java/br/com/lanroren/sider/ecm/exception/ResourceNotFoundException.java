package br.com.lanroren.sider.ecm.exception;

/**
 * Excecão para recurso (documento, pasta...) não encontrado.
 */
public class ResourceNotFoundException extends EcmException {

	private static final long serialVersionUID = 1L;

	/**
	 * @param message chave da mensagem ao usuário
	 * @param recurso o que foi procurado (pode ser null)
	 */
	public ResourceNotFoundException(String message, Object recurso) {
		super(message);
	}

}
