/*
 * Signals a failure while loading a CertStore. Without a caller message, the no-argument and
 * cause-only constructors use a fixed default text; every constructor delegates to
 * ExcecaoX509Repositorio.
 */
package br.com.seldetra.x509.repositorios.excecoes;

public class ExcecaoCarregandoCertStore extends ExcecaoX509Repositorio{

	private static final long serialVersionUID = 6488527406709555027L;
	private static final String DEFAULT_MESSAGE = "Erro ao carregar o CertStore!";
	
	public ExcecaoCarregandoCertStore() {
		super(DEFAULT_MESSAGE);
	}
	
	public ExcecaoCarregandoCertStore(String mensagem) {
		super(mensagem);
	}
	public ExcecaoCarregandoCertStore(Throwable causa) {
		super(DEFAULT_MESSAGE, causa);
	}
	public ExcecaoCarregandoCertStore(String mensagem, Throwable causa) {
		super(mensagem, causa);
	}

}
