/*
 * Checked exception kept apart from OOException, so catching OOException does not catch it.
 */
package br.com.lanroren.oo.exception;

public class OONotConnect extends Exception {

	private static final long serialVersionUID = 886547564853910761L;
	
	public OONotConnect( String msg ) {
		super( msg );
	}
	
	public OONotConnect( String msg, Throwable t ) {
		super( msg, t );
	}
}
