/*
 * Checked exception with a message only; there is no constructor that takes a cause.
 */
package br.com.seldetra.signersdk.excecoes;

public class ExcecaoZuluTimeFormat extends Exception {

	private static final long serialVersionUID = 9909236173502L;

	public ExcecaoZuluTimeFormat(String mensagem) {
		super(mensagem);
	}
}
