package br.com.lanroren.sider.ecm.exception;

/**
 * Excecão para operacão não permitida ao usuário ou ao estado do recurso; a mensagem é a chave
 * da mensagem ao usuário.
 */
public class PermissionDeniedException extends EcmException {

	private static final long serialVersionUID = 1L;

	public PermissionDeniedException(String message) {
		super(message);
	}

}
