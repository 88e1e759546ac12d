/*
 * Subclass of OOException, so any handler for OOException also catches it.
 */
package br.com.lanroren.oo.exception;

public class OTagException extends OOException {

	private static final long serialVersionUID = 1785906636699310820L;
	
	public OTagException(String msg) {
		super(msg);
	}
	
	public OTagException(String msg, Throwable t) {
		super(msg, t);
	}
}
