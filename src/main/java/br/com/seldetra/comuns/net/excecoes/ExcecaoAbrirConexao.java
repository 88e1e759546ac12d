/*
 * Signals a failure to open a connection, as a kind of ExcecaoComunicacao, with a fixed default
 * text when only the cause is given.
 */
package br.com.seldetra.comuns.net.excecoes;

public class ExcecaoAbrirConexao extends ExcecaoComunicacao {

	private static final long serialVersionUID = 14483494549973L;

	private static final String DEFAULT_MESSAGE = "Erro ao abrir a conexão!";

	public ExcecaoAbrirConexao(String mensagem) {
		super(mensagem);
	}

	public ExcecaoAbrirConexao(String mensagem, Throwable causa) {
		super(mensagem, causa);
	}

	public ExcecaoAbrirConexao(Throwable causa) {
		super(DEFAULT_MESSAGE, causa);
	}

	/**
	 * Appends the HTTP status to the default text, e.g. code 404 with "Not Found" gives "Erro ao
	 * abrir a conexão! HTTP 404 Not Found".
	 */
	public ExcecaoAbrirConexao(Throwable causa, int codigoResposta, String mensagemResposta) {
		super(DEFAULT_MESSAGE + " HTTP " + codigoResposta + " " + mensagemResposta, causa);
	}
}
