/*
 * Repository error for key store access problems, described entirely by the caller's message.
 */
package br.com.seldetra.x509.repositorios.excecoes;

public class ExcecaoAcessandoKeyStore extends ExcecaoX509Repositorio {

	private static final long serialVersionUID = 14156658525239L;

	public ExcecaoAcessandoKeyStore(String mensagem) {
		super(mensagem);
	}
}
