/*
 * Base checked error for certificate repository failures, extended by the device, key store,
 * alias, configuration, certificate and private key errors.
 */
package br.com.seldetra.x509.repositorios.excecoes;

import br.com.seldetra.x509.excecoes.ExcecaoX509;

public class ExcecaoX509Repositorio extends ExcecaoX509 {

	private static final long serialVersionUID = 2406385467724L;

	private static final String DEFAULT_MESSAGE = "Erro no repositório de certificados!";

	public ExcecaoX509Repositorio(String mensagem) {
		super(mensagem);
	}

	public ExcecaoX509Repositorio(String mensagem, Throwable causa) {
		super(mensagem, causa);
	}

	/**
	 * The generic fixed message is used only when just a cause is given.
	 */
	public ExcecaoX509Repositorio(Throwable causa) {
		super(DEFAULT_MESSAGE, causa);
	}
}
