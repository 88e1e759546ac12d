/*
 * Repository-layer ResourceException thrown by the interceptors and the converter when reading a
 * stream, counting PDF pages or connecting to the conversion server fails. Its three enum
 * constructors store the enum's key as the message, so a handler reading getMessage sees that key
 * and not the enum's message text.
 */
package com.lanroren.gdoc.exceptions;

import br.com.lanroren.sider.ires.ResourceException;

import com.lanroren.ecm.gdapi.mensagens.GdocErrosExecucao;
import com.lanroren.ecm.gdapi.mensagens.GdocErrosNegocio;
import com.lanroren.ecm.gdapi.mensagens.GdocErrosNulos;

public class GerenciadorRepositorioException extends ResourceException {

	private static final long serialVersionUID = 7930159281247623740L;
	
	public GerenciadorRepositorioException() {
		super();
	}

	public GerenciadorRepositorioException(String message, Throwable cause) {
		super(message, cause);
	}

	public GerenciadorRepositorioException(String message) {
		super(message);
	}
	
	public GerenciadorRepositorioException(GdocErrosNegocio enumMsg) {
		super(enumMsg.getChave());
	}
	
	public GerenciadorRepositorioException(GdocErrosExecucao enumMsg) {
		super(enumMsg.getChave());
	}
	
	public GerenciadorRepositorioException(GdocErrosNulos enumMsg) {
		super(enumMsg.getChave());
	}

	public GerenciadorRepositorioException(Throwable cause) {
		super(cause);
	}

}
