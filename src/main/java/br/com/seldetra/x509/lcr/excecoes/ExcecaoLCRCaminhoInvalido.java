/*
 * Revocation list error for an invalid path; the no-argument form uses the fixed message, the
 * other takes the caller's text, and neither takes a cause.
 */
package br.com.seldetra.x509.lcr.excecoes;

public class ExcecaoLCRCaminhoInvalido extends ExcecaoLCR {

	private static final long serialVersionUID = 20076477722453L;

	private static final String DEFAULT_MESSAGE = "O caminho da LCR é inválido!";

	public ExcecaoLCRCaminhoInvalido() {
		super(DEFAULT_MESSAGE);
	}

	public ExcecaoLCRCaminhoInvalido(String mensagem) {
		super(mensagem);
	}
}
