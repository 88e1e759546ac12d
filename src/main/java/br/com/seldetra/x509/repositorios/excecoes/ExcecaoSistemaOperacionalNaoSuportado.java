/*
 * Unchecked error with a fixed message for an unsupported operating system; it sits outside
 * ExcecaoX509, so catching that type misses it.
 */
package br.com.seldetra.x509.repositorios.excecoes;

public class ExcecaoSistemaOperacionalNaoSuportado extends RuntimeException {

	private static final long serialVersionUID = 12143744822304L;

	private static final String DEFAULT_MESSAGE = "Sistema operacional não suportado!";

	public ExcecaoSistemaOperacionalNaoSuportado() {
		super(DEFAULT_MESSAGE);
	}
}
