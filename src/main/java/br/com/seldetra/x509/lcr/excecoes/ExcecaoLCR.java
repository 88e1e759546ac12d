/*
 * Base checked error that the specific revocation list failures extend, so a single catch can
 * handle them all.
 */
package br.com.seldetra.x509.lcr.excecoes;

import br.com.seldetra.x509.excecoes.ExcecaoX509;

public class ExcecaoLCR extends ExcecaoX509 {

	private static final long serialVersionUID = 7613750068526L;

	public ExcecaoLCR(String mensagem) {
		super(mensagem);
	}

	public ExcecaoLCR(String mensagem, Throwable causa) {
		super(mensagem, causa);
	}
}
