package com.lanroren.ecm.gdapi.exceptions;

import com.lanroren.ecm.gdapi.mensagens.GdocErrosNulos;

/**
 * Erro de arquivamento. Não é checada; a mensagem é a chave do erro, como em
 * GerenciadorRepositorioException.
 */
public class ArquivamentoException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public ArquivamentoException(GdocErrosNulos erro) {
		super(erro.getChave());
	}
}
