/*
 * Repository error for an invalid device configuration file, carrying a fixed message and the
 * failure passed in as cause.
 */
package br.com.seldetra.x509.repositorios.excecoes;

public class ExcecaoArquivoDeConfiguracaoInvalido extends ExcecaoX509Repositorio {

	private static final long serialVersionUID = 16269150976552L;

	private static final String DEFAULT_MESSAGE = "O arquivo de configuração do dispositivo é inválido!";

	public ExcecaoArquivoDeConfiguracaoInvalido(Throwable causa) {
		super(DEFAULT_MESSAGE, causa);
	}
}
