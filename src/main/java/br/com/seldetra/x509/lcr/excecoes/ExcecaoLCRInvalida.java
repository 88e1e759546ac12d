/*
 * Generic invalid revocation list error; the default message is used only by the cause-only
 * constructor, while the other two take the caller's message.
 */
package br.com.seldetra.x509.lcr.excecoes;

public class ExcecaoLCRInvalida extends ExcecaoLCR {

	private static final long serialVersionUID = 27533164815706L;

	private static final String DEFAULT_MESSAGE = "A LCR é inválida!";

	public ExcecaoLCRInvalida(String mensagem) {
		super(mensagem);
	}

	public ExcecaoLCRInvalida(String mensagem, Throwable causa) {
		super(mensagem, causa);
	}

	public ExcecaoLCRInvalida(Throwable causa) {
		super(DEFAULT_MESSAGE, causa);
	}
}
