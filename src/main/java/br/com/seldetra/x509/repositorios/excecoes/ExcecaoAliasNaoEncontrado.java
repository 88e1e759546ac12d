/*
 * Repository error for a missing alias: the no-argument form uses the fixed message, and the
 * others take the caller's message, with an optional cause.
 */
package br.com.seldetra.x509.repositorios.excecoes;

public class ExcecaoAliasNaoEncontrado extends ExcecaoX509Repositorio {

	private static final long serialVersionUID = 28127583810845L;

	private static final String DEFAULT_MESSAGE = "Alias não encontrado no repositório!";

	public ExcecaoAliasNaoEncontrado() {
		super(DEFAULT_MESSAGE);
	}

	public ExcecaoAliasNaoEncontrado(String mensagem) {
		super(mensagem);
	}

	public ExcecaoAliasNaoEncontrado(String mensagem, Throwable causa) {
		super(mensagem, causa);
	}
}
