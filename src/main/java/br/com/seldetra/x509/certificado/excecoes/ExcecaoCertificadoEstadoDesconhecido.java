/*
 * Invalid-certificate error raised when the certificate's state could not be determined, keeping a
 * fixed message and the failure that blocked the check as cause.
 */
package br.com.seldetra.x509.certificado.excecoes;

public class ExcecaoCertificadoEstadoDesconhecido extends ExcecaoCertificadoInvalido {

	private static final long serialVersionUID = 29894991456254L;

	private static final String DEFAULT_MESSAGE = "Não foi possível determinar o estado do certificado!";

	public ExcecaoCertificadoEstadoDesconhecido(Throwable causa) {
		super(DEFAULT_MESSAGE, causa);
	}
}
