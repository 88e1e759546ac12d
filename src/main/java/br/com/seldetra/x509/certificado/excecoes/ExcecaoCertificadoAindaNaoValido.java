/*
 * Invalid-certificate error for a certificate whose validity has not yet begun; it takes no cause
 * and uses the fixed message.
 */
package br.com.seldetra.x509.certificado.excecoes;

public class ExcecaoCertificadoAindaNaoValido extends ExcecaoCertificadoInvalido {

	private static final long serialVersionUID = 7079132946092L;

	private static final String DEFAULT_MESSAGE = "O certificado ainda não é válido!";

	public ExcecaoCertificadoAindaNaoValido() {
		super(DEFAULT_MESSAGE);
	}
}
