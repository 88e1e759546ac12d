/*
 * Reports a failure while saving a file repository. The no-argument and cause-only constructors
 * substitute a fixed default message, and the others forward the caller's message to
 * ExcecaoX509Repositorio.
 */
package br.com.seldetra.x509.repositorios.excecoes;

public class ExcecaoSalvandoArquivoRepositorio extends ExcecaoX509Repositorio{

	private static final long serialVersionUID = -74931383146948919L;
	private static final String DEFAULT_MESSAGE = "Erro ao salvar RepositorioArquivo!";
	public ExcecaoSalvandoArquivoRepositorio() {
		super(DEFAULT_MESSAGE);
	}
	
	public ExcecaoSalvandoArquivoRepositorio(String mensagem) {
		super(mensagem);
	}
	public ExcecaoSalvandoArquivoRepositorio(Throwable causa) {
		super(DEFAULT_MESSAGE, causa);
	}
	public ExcecaoSalvandoArquivoRepositorio(String mensagem, Throwable causa) {
		super(mensagem, causa);
	}

}
