/*
 * Connection error that can only be built from a cause, and it always carries the fixed default
 * message.
 */
package br.com.seldetra.comuns.net.excecoes;

public class ExcecaoErroConexao extends ExcecaoComunicacao {

	private static final long serialVersionUID = 16528716395002L;

	private static final String DEFAULT_MESSAGE = "Erro na conexão!";

	public ExcecaoErroConexao(Throwable causa) {
		super(DEFAULT_MESSAGE, causa);
	}
}
