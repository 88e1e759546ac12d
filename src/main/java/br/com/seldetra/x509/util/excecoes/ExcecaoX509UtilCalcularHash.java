/*
 * Checked error for digest failures; it is built from a custom message, or it wraps a cause under
 * fixed default text.
 */
package br.com.seldetra.x509.util.excecoes;

import br.com.seldetra.x509.excecoes.ExcecaoX509;

public class ExcecaoX509UtilCalcularHash extends ExcecaoX509 {

	private static final long serialVersionUID = 5049907631524L;

	private static final String DEFAULT_MESSAGE = "Erro ao calcular o hash!";

	public ExcecaoX509UtilCalcularHash(String mensagem) {
		super(mensagem);
	}

	public ExcecaoX509UtilCalcularHash(Throwable causa) {
		// Used by calcularHash to wrap NoSuchAlgorithmException.
		super(DEFAULT_MESSAGE, causa);
	}
}
