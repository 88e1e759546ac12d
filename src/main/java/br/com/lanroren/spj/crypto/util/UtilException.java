/*
 * Unchecked exception that only wraps a cause; its message comes from that cause.
 */
package br.com.lanroren.spj.crypto.util;

public class UtilException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public UtilException(Throwable cause) {
		super(cause);
	}
}
