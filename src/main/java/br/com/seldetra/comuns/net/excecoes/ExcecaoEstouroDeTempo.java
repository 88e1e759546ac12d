/*
 * Communication timeout; both constructors use the same fixed message, so they differ only in
 * whether a cause is attached.
 */
package br.com.seldetra.comuns.net.excecoes;

public class ExcecaoEstouroDeTempo extends ExcecaoComunicacao {

	private static final long serialVersionUID = 16244636429174L;

	private static final String DEFAULT_MESSAGE = "Tempo de conexão esgotado!";

	public ExcecaoEstouroDeTempo() {
		super(DEFAULT_MESSAGE);
	}

	public ExcecaoEstouroDeTempo(Throwable causa) {
		super(DEFAULT_MESSAGE, causa);
	}
}
