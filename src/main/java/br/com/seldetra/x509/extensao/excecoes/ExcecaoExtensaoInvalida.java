/*
 * ExcecaoX509 subtype built only from a message the caller writes, passed to the superclass as is.
 */
package br.com.seldetra.x509.extensao.excecoes;

import br.com.seldetra.x509.excecoes.ExcecaoX509;

public class ExcecaoExtensaoInvalida extends ExcecaoX509 {

	private static final long serialVersionUID = 5403997409493L;

	public ExcecaoExtensaoInvalida(String mensagem) {
		super(mensagem);
	}
}
