/*
 * Repository error for a failure reaching a device, with a fixed message and the underlying
 * failure as cause.
 */
package br.com.seldetra.x509.repositorios.excecoes;

public class ExcecaoAcessandoDispositivo extends ExcecaoX509Repositorio {

	private static final long serialVersionUID = 7584906473094L;

	private static final String DEFAULT_MESSAGE = "Erro ao acessar o dispositivo!";

	public ExcecaoAcessandoDispositivo(Throwable causa) {
		super(DEFAULT_MESSAGE, causa);
	}
}
