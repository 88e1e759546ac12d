/*
 * Unchecked error for a repository that cannot be created, so callers need not declare it.
 */
package br.com.seldetra.x509.repositorios.excecoes;

public class ExcecaoInstanciandoRepositorio extends RuntimeException {

	private static final long serialVersionUID = 4147331806309L;

	public ExcecaoInstanciandoRepositorio(String mensagem) {
		super(mensagem);
	}
}
