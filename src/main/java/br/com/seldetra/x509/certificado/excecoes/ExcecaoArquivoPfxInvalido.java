/*
 * Checked certificate error with a fixed invalid-PFX message that wraps whatever cause its single
 * constructor receives.
 */
package br.com.seldetra.x509.certificado.excecoes;

public class ExcecaoArquivoPfxInvalido extends ExcecaoCertificado {

	private static final long serialVersionUID = 5525733385248L;

	private static final String DEFAULT_MESSAGE = "O arquivo PFX é inválido!";

	public ExcecaoArquivoPfxInvalido(Throwable causa) {
		super(DEFAULT_MESSAGE, causa);
	}
}
