package com.lanroren.ecm.gdapi.exceptions;

/**
 * Erro de manipulação (mesclagem, arquivo em branco) de documentos. Não é checada.
 */
public class ManipulacaoException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public ManipulacaoException(String message, Throwable cause) {
		super(message, cause);
	}
}
