/*
 * Reports a failure to load a KeyStore, and MicrosoftApiKeyStore throws it for unknown providers
 * and wrapped errors. Constructors without a message supply a fixed default text to
 * ExcecaoX509Repositorio.
 */
package br.com.seldetra.x509.repositorios.excecoes;

public class ExcecaoCarregandoKeyStore extends ExcecaoX509Repositorio{

	private static final long serialVersionUID = 726854737694891796L;
	private static final String DEFAULT_MESSAGE = "Erro ao carregar o KeyStore!";

	public ExcecaoCarregandoKeyStore() {
		super(DEFAULT_MESSAGE);
	}
	
	public ExcecaoCarregandoKeyStore(String mensagem) {
		super(mensagem);
	}
	public ExcecaoCarregandoKeyStore(Throwable causa) {
		super(DEFAULT_MESSAGE, causa);
	}
	public ExcecaoCarregandoKeyStore(String mensagem, Throwable causa) {
		super(mensagem, causa);
	}

}
