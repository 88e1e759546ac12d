/*
 * Revocation list error for download failures, taking a custom message, a message with cause, or
 * only the cause.
 */
package br.com.seldetra.x509.lcr.excecoes;

public class ExcecaoLCRBaixador extends ExcecaoLCR {

	private static final long serialVersionUID = 13629690539123L;

	private static final String DEFAULT_MESSAGE = "Erro ao baixar a LCR!";

	public ExcecaoLCRBaixador(String mensagem) {
		super(mensagem);
	}

	public ExcecaoLCRBaixador(String mensagem, Throwable causa) {
		super(mensagem, causa);
	}

	/**
	 * Only this cause-only form falls back to the fixed download-error message.
	 */
	public ExcecaoLCRBaixador(Throwable causa) {
		super(DEFAULT_MESSAGE, causa);
	}
}
