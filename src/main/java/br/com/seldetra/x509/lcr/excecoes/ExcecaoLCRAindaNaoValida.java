/*
 * Revocation list error for a list not yet in force; it takes no cause and uses a fixed message.
 */
package br.com.seldetra.x509.lcr.excecoes;

public class ExcecaoLCRAindaNaoValida extends ExcecaoLCR {

	private static final long serialVersionUID = 15525008454126L;

	private static final String DEFAULT_MESSAGE = "A LCR ainda não é válida!";

	public ExcecaoLCRAindaNaoValida() {
		super(DEFAULT_MESSAGE);
	}
}
