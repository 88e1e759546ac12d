/*
 * Certificate error for a purpose mismatch; there is no default message, so the caller supplies
 * all of it.
 */
package br.com.seldetra.x509.certificado.excecoes;

public class ExcecaoCertificadoPropositoInvalido extends ExcecaoCertificado {

	private static final long serialVersionUID = 15123987989697L;

	public ExcecaoCertificadoPropositoInvalido(String mensagem) {
		super(mensagem);
	}
}
