/*
 * Repository error for a certificate that cannot be found, with the message supplied by the
 * caller.
 */
package br.com.seldetra.x509.repositorios.excecoes;

public class ExcecaoCertificadoNaoEncontrado extends ExcecaoX509Repositorio {

	private static final long serialVersionUID = 9492776517832L;

	public ExcecaoCertificadoNaoEncontrado(String mensagem) {
		super(mensagem);
	}
}
