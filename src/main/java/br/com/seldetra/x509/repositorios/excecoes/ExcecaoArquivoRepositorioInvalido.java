/*
 * Signals that a file-based repository is invalid. The no-argument and cause-only constructors
 * fall back to a fixed Portuguese default message, while the other constructors pass the caller's
 * message up to ExcecaoX509Repositorio.
 */
package br.com.seldetra.x509.repositorios.excecoes;

public class ExcecaoArquivoRepositorioInvalido extends ExcecaoX509Repositorio{

	private static final long serialVersionUID = 6141027753075736591L;
	
	private static final String DEFAULT_MESSAGE = "O repositório em arquivo é inválido!";
	
	public ExcecaoArquivoRepositorioInvalido(){
		super(DEFAULT_MESSAGE);
	}
	public ExcecaoArquivoRepositorioInvalido(String mensagem, Throwable causa) {
		super(mensagem, causa);
	}

	public ExcecaoArquivoRepositorioInvalido(String mensagem) {
		super(mensagem);
	}
	public ExcecaoArquivoRepositorioInvalido(Throwable causa){
		super(DEFAULT_MESSAGE, causa);
	}

}
