package br.com.lanroren.sider.ecm.exception;

/**
 * Excecão para recurso (documento, pasta...) não encontrado; guarda a referência procurada.
 */
public class ResourceNotFoundException extends EcmException {

	private static final long serialVersionUID = 1L;

	private final Object recurso;

	/**
	 * @param message chave da mensagem ao usuário
	 * @param recurso o que foi procurado (pode ser null)
	 */
	public ResourceNotFoundException(String message, Object recurso) {
		super(message);
		this.recurso = recurso;
	}

	public Object getRecurso() {
		return recurso;
	}

}
