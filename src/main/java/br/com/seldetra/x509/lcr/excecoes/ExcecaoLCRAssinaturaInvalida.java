/*
 * Revocation list error for a bad signature; it has no default message, so callers always describe
 * the failure, optionally with a cause.
 */
package br.com.seldetra.x509.lcr.excecoes;

public class ExcecaoLCRAssinaturaInvalida extends ExcecaoLCR {

	private static final long serialVersionUID = 26832951029382L;

	public ExcecaoLCRAssinaturaInvalida(String mensagem) {
		super(mensagem);
	}

	public ExcecaoLCRAssinaturaInvalida(String mensagem, Throwable causa) {
		super(mensagem, causa);
	}
}
