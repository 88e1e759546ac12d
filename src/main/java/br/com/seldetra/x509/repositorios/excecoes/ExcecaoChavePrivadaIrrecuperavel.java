/*
 * Repository error for a private key that cannot be recovered; RepositorioMozilla raises it
 * wrapping the key store's UnrecoverableKeyException.
 */
package br.com.seldetra.x509.repositorios.excecoes;

public class ExcecaoChavePrivadaIrrecuperavel extends ExcecaoX509Repositorio {

	private static final long serialVersionUID = 26202279572872L;

	private static final String DEFAULT_MESSAGE = "Não foi possível recuperar a chave privada!";

	public ExcecaoChavePrivadaIrrecuperavel(Throwable causa) {
		super(DEFAULT_MESSAGE, causa);
	}
}
