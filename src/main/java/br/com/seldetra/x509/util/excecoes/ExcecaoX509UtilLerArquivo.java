/*
 * Checked error for file reads; it is built from a custom message, or it wraps a cause under fixed
 * default text.
 */
package br.com.seldetra.x509.util.excecoes;

import br.com.seldetra.x509.excecoes.ExcecaoX509;

public class ExcecaoX509UtilLerArquivo extends ExcecaoX509 {

	private static final long serialVersionUID = 31354258402590L;

	private static final String DEFAULT_MESSAGE = "Erro ao ler o arquivo!";

	public ExcecaoX509UtilLerArquivo(String mensagem) {
		super(mensagem);
	}

	/**
	 * Used by lerArquivo to wrap the IOException from Files.readAllBytes.
	 */
	public ExcecaoX509UtilLerArquivo(Throwable causa) {
		super(DEFAULT_MESSAGE, causa);
	}
}
