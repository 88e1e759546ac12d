/*
 * Checked base for communication failures; the connection, download, upload, error and timeout
 * exceptions extend it, so one catch covers them.
 */
package br.com.seldetra.comuns.net.excecoes;

public class ExcecaoComunicacao extends Exception {

	private static final long serialVersionUID = 26470930697592L;

	public ExcecaoComunicacao(String mensagem) {
		super(mensagem);
	}

	public ExcecaoComunicacao(String mensagem, Throwable causa) {
		super(mensagem, causa);
	}
}
