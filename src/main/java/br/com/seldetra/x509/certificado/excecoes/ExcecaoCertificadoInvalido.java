/*
 * Parent of the expired, not-yet-valid, revoked and unknown-state errors, so one catch covers all
 * four; it accepts a message, a message with cause, or only a cause.
 */
package br.com.seldetra.x509.certificado.excecoes;

public class ExcecaoCertificadoInvalido extends ExcecaoCertificado {

	private static final long serialVersionUID = 13505927766589L;

	private static final String DEFAULT_MESSAGE = "O certificado é inválido!";

	public ExcecaoCertificadoInvalido(String mensagem) {
		super(mensagem);
	}

	public ExcecaoCertificadoInvalido(String mensagem, Throwable causa) {
		super(mensagem, causa);
	}

	/**
	 * The generic fixed message is used only on this cause-only path.
	 */
	public ExcecaoCertificadoInvalido(Throwable causa) {
		super(DEFAULT_MESSAGE, causa);
	}
}
