/*
 * ExcecaoX509 subtype that wraps a cause under one fixed message, so callers pass only the
 * underlying error.
 */
package br.com.seldetra.x509.extensao.excecoes;

import br.com.seldetra.x509.excecoes.ExcecaoX509;

public class ExcecaoExtensaoPosicaoInvalida extends ExcecaoX509 {

	private static final long serialVersionUID = 12690544795665L;

	private static final String DEFAULT_MESSAGE = "Posição de extensão inválida!";

	public ExcecaoExtensaoPosicaoInvalida(Throwable causa) {
		super(DEFAULT_MESSAGE, causa);
	}
}
