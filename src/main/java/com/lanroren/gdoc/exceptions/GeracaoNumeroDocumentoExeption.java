/*
 * Document-number generation failure built on the repository exception's constructors, so each
 * message enum becomes its key rather than its text, and any handler catching
 * GerenciadorRepositorioException also catches this one.
 */
package com.lanroren.gdoc.exceptions;

import com.lanroren.ecm.gdapi.mensagens.GdocErrosExecucao;
import com.lanroren.ecm.gdapi.mensagens.GdocErrosNegocio;
import com.lanroren.ecm.gdapi.mensagens.GdocErrosNulos;

public class GeracaoNumeroDocumentoExeption extends GerenciadorRepositorioException {

	private static final long serialVersionUID = 1L;
	
	public GeracaoNumeroDocumentoExeption() {
		super();
	}
	
	public GeracaoNumeroDocumentoExeption(GdocErrosExecucao enumMsg) {
		super(enumMsg);
	}

	public GeracaoNumeroDocumentoExeption(GdocErrosNegocio enumMsg) {
		super(enumMsg);
	}
	
	public GeracaoNumeroDocumentoExeption(GdocErrosNulos enumMsg) {
		super(enumMsg);
	}

	public GeracaoNumeroDocumentoExeption(String message, Throwable cause) {
		super(message, cause);
	}

	public GeracaoNumeroDocumentoExeption(String message) {
		super(message);
	}

	public GeracaoNumeroDocumentoExeption(Throwable cause) {
		super(cause);
	}

}
