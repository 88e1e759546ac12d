/*
 * Checked certificate error with a fixed "file does not exist" message, keeping the failure passed
 * in as cause.
 */
package br.com.seldetra.x509.certificado.excecoes;

public class ExcecaoArquivoInexistente extends ExcecaoCertificado {

	private static final long serialVersionUID = 2678494439632L;

	private static final String DEFAULT_MESSAGE = "O arquivo não existe!";

	public ExcecaoArquivoInexistente(Throwable causa) {
		super(DEFAULT_MESSAGE, causa);
	}
}
