/*
 * Base checked error for certificate problems, extending ExcecaoX509; both constructors pass the
 * message, and optionally a cause, straight up.
 */
package br.com.seldetra.x509.certificado.excecoes;

import br.com.seldetra.x509.excecoes.ExcecaoX509;

public class ExcecaoCertificado extends ExcecaoX509 {

	private static final long serialVersionUID = 26235375505005L;

	public ExcecaoCertificado(String mensagem) {
		super(mensagem);
	}

	public ExcecaoCertificado(String mensagem, Throwable causa) {
		super(mensagem, causa);
	}
}
