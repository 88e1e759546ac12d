/*
 * Communication failure while sending data, built from a message, a message and cause, or a cause
 * alone.
 */
package br.com.seldetra.comuns.net.excecoes;

public class ExcecaoEnvioDeDados extends ExcecaoComunicacao {

	private static final long serialVersionUID = 15658182910646L;

	private static final String DEFAULT_MESSAGE = "Erro ao enviar os dados!";

	public ExcecaoEnvioDeDados(String mensagem) {
		super(mensagem);
	}

	public ExcecaoEnvioDeDados(String mensagem, Throwable causa) {
		super(mensagem, causa);
	}

	/**
	 * The cause-only form uses the fixed default text, not the cause's own message.
	 */
	public ExcecaoEnvioDeDados(Throwable causa) {
		super(DEFAULT_MESSAGE, causa);
	}
}
