/*
 * ExcecaoX509 subtype whose only constructor hands the caller's message unchanged to the
 * superclass.
 */
package br.com.seldetra.x509.extensao.excecoes;

import br.com.seldetra.x509.excecoes.ExcecaoX509;

public class ExcecaoExtensaoInexistente extends ExcecaoX509 {

	private static final long serialVersionUID = 32426071944948L;

	public ExcecaoExtensaoInexistente(String mensagem) {
		super(mensagem);
	}
}
