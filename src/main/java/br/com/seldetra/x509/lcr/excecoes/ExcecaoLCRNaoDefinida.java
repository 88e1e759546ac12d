/*
 * Revocation list error for a list that has not been set; the fixed message applies whenever no
 * text is given, with or without a cause.
 */
package br.com.seldetra.x509.lcr.excecoes;

public class ExcecaoLCRNaoDefinida extends ExcecaoLCR {

	private static final long serialVersionUID = 3630367995840L;

	private static final String DEFAULT_MESSAGE = "A LCR não foi definida!";

	public ExcecaoLCRNaoDefinida() {
		super(DEFAULT_MESSAGE);
	}

	public ExcecaoLCRNaoDefinida(String mensagem) {
		super(mensagem);
	}

	public ExcecaoLCRNaoDefinida(Throwable causa) {
		super(DEFAULT_MESSAGE, causa);
	}
}
