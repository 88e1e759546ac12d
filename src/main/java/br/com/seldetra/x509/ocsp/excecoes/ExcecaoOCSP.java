/*
 * Checked error for OCSP query failures that extends ExcecaoX509 directly, outside the revocation
 * list errors; the fixed message applies only when just a cause is given.
 */
package br.com.seldetra.x509.ocsp.excecoes;

import br.com.seldetra.x509.excecoes.ExcecaoX509;

public class ExcecaoOCSP extends ExcecaoX509 {

	private static final long serialVersionUID = 33630712473944L;

	private static final String DEFAULT_MESSAGE = "Erro na consulta OCSP!";

	public ExcecaoOCSP(String mensagem) {
		super(mensagem);
	}

	public ExcecaoOCSP(String mensagem, Throwable causa) {
		super(mensagem, causa);
	}

	public ExcecaoOCSP(Throwable causa) {
		super(DEFAULT_MESSAGE, causa);
	}
}
