/*
 * Invalid-certificate error for a revoked certificate, built without a cause and carrying the
 * fixed revoked message.
 */
package br.com.seldetra.x509.certificado.excecoes;

public class ExcecaoCertificadoRevogado extends ExcecaoCertificadoInvalido {

	private static final long serialVersionUID = 4299261044342L;

	private static final String DEFAULT_MESSAGE = "O certificado está revogado!";

	public ExcecaoCertificadoRevogado() {
		super(DEFAULT_MESSAGE);
	}
}
