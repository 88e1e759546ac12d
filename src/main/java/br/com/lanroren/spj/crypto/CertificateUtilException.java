package br.com.lanroren.spj.crypto;

/**
 * Erro ao tratar certificados; não verificada, pois sobe de métodos que não a declaram.
 */
public class CertificateUtilException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public CertificateUtilException() {
	}

	public CertificateUtilException(String message, Throwable cause) {
		super(message, cause);
	}

	public CertificateUtilException(String message) {
		super(message);
	}

	public CertificateUtilException(Throwable cause) {
		super(cause);
	}
}
