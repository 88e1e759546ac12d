/*
 * Signals a failure in signature handling as a ResourceException; unlike the repository
 * exceptions, its enum constructor passes the error's message text rather than its key.
 */
package com.lanroren.gdoc.exceptions;

import br.com.lanroren.sider.ires.ResourceException;

import com.lanroren.ecm.gdapi.mensagens.GdocErrosExecucao;

public class AssinaturaException extends ResourceException {

	private static final long serialVersionUID = 7930159281247623740L;
	
	public AssinaturaException() {
		super();
	}

	public AssinaturaException(String message, Throwable cause) {
		super(message, cause);
	}

	public AssinaturaException(String message) {
		super(message);
	}
	
	public AssinaturaException(GdocErrosExecucao erro) {
		super(erro.getMensagem());
	}

	public AssinaturaException(Throwable cause) {
		super(cause);
	}

}
