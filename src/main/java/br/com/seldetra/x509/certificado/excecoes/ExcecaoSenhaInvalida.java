/*
 * Certificate error for a wrong password; RepositorioArquivo raises it, wrapping the key store
 * exception that rejected the password.
 */
package br.com.seldetra.x509.certificado.excecoes;

public class ExcecaoSenhaInvalida extends ExcecaoCertificado {

	private static final long serialVersionUID = 27277731095911L;

	private static final String DEFAULT_MESSAGE = "Senha inválida!";

	public ExcecaoSenhaInvalida(Throwable causa) {
		super(DEFAULT_MESSAGE, causa);
	}
}
