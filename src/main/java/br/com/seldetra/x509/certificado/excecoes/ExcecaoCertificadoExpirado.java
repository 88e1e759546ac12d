/*
 * Invalid-certificate error for an expired certificate; like the not-yet-valid case, it takes no
 * cause and uses a fixed message.
 */
package br.com.seldetra.x509.certificado.excecoes;

public class ExcecaoCertificadoExpirado extends ExcecaoCertificadoInvalido {

	private static final long serialVersionUID = 14741819765914L;

	private static final String DEFAULT_MESSAGE = "O certificado está expirado!";

	public ExcecaoCertificadoExpirado() {
		super(DEFAULT_MESSAGE);
	}
}
