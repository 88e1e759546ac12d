/*
 * Root checked exception of the certificate, extension, revocation list, OCSP and repository error
 * families.
 */
package br.com.seldetra.x509.excecoes;

public class ExcecaoX509 extends Exception {

	private static final long serialVersionUID = 3477694902380L;

	public ExcecaoX509(String mensagem) {
		super(mensagem);
	}

	public ExcecaoX509(String mensagem, Throwable causa) {
		super(mensagem, causa);
	}
}
