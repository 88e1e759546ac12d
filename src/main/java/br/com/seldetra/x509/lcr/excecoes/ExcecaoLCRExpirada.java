/*
 * Revocation list error for an expired list, carrying either the fixed message or the caller's,
 * with no cause argument.
 */
package br.com.seldetra.x509.lcr.excecoes;

public class ExcecaoLCRExpirada extends ExcecaoLCR {

	private static final long serialVersionUID = 26091125408381L;

	private static final String DEFAULT_MESSAGE = "A LCR está expirada!";

	public ExcecaoLCRExpirada() {
		super(DEFAULT_MESSAGE);
	}

	public ExcecaoLCRExpirada(String mensagem) {
		super(mensagem);
	}
}
