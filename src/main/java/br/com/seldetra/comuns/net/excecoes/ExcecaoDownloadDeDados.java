/*
 * Communication failure while downloading data; carries only a caller-supplied message, with no
 * cause.
 */
package br.com.seldetra.comuns.net.excecoes;

public class ExcecaoDownloadDeDados extends ExcecaoComunicacao {

	private static final long serialVersionUID = 30332171468427L;

	public ExcecaoDownloadDeDados(String mensagem) {
		super(mensagem);
	}
}
