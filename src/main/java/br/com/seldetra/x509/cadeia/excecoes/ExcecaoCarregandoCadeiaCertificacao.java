/*
 * Failure loading a certification chain. It extends ExcecaoLCR, not ExcecaoCadeia, so catches of
 * ExcecaoLCR also receive it.
 */
package br.com.seldetra.x509.cadeia.excecoes;

import br.com.seldetra.x509.lcr.excecoes.ExcecaoLCR;

public class ExcecaoCarregandoCadeiaCertificacao extends ExcecaoLCR {

	private static final long serialVersionUID = 5498721486192L;

	private static final String DEFAULT_MESSAGE = "Erro ao carregar a cadeia de certificação!";

	public ExcecaoCarregandoCadeiaCertificacao(Throwable causa) {
		super(DEFAULT_MESSAGE, causa);
	}
}
