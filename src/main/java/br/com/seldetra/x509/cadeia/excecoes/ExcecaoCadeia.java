/*
 * Certification chain error as an ExcecaoX509, built from a message alone, with no cause.
 */
package br.com.seldetra.x509.cadeia.excecoes;

import br.com.seldetra.x509.excecoes.ExcecaoX509;

public class ExcecaoCadeia extends ExcecaoX509 {

	private static final long serialVersionUID = 6172361959356L;

	public ExcecaoCadeia(String mensagem) {
		super(mensagem);
	}
}
