/*
 * Checked exception for a failed PDF join, wrapping the cause with or without a message.
 */
package br.com.lanroren.sider.util;

/**
 * Falha ao unir PDFs.
 */
public class PdfJoinerException extends Exception {

	private static final long serialVersionUID = 1L;

	public PdfJoinerException(Throwable cause) {
		super(cause);
	}

	public PdfJoinerException(String message, Throwable cause) {
		super(message, cause);
	}
}
