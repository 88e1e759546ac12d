package br.com.lanroren.sider.ires;

/**
 * Erro da infraestrutura de recursos. Não é checada: é lançada sem declaração em todas as camadas.
 */
public class ResourceException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public ResourceException() {
		super();
	}

	public ResourceException(String message) {
		super(message);
	}

	public ResourceException(Throwable cause) {
		super(cause);
	}

	public ResourceException(String message, Throwable cause) {
		super(message, cause);
	}

}
