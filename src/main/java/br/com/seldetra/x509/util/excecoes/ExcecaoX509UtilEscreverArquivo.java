/*
 * Checked error for file writes; it is built from a custom message, or it wraps a cause under
 * fixed default text.
 */
package br.com.seldetra.x509.util.excecoes;

import br.com.seldetra.x509.excecoes.ExcecaoX509;

public class ExcecaoX509UtilEscreverArquivo extends ExcecaoX509 {

	private static final long serialVersionUID = 10435600106217L;

	private static final String DEFAULT_MESSAGE = "Erro ao escrever o arquivo!";

	public ExcecaoX509UtilEscreverArquivo(String mensagem) {
		super(mensagem);
	}

	/**
	 * Used by escreverArquivo to wrap the IOException from Files.write.
	 */
	public ExcecaoX509UtilEscreverArquivo(Throwable causa) {
		super(DEFAULT_MESSAGE, causa);
	}
}
