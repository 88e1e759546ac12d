/*
 * Checked base exception for this package's document and parameter failures.
 */
package br.com.lanroren.oo.exception;

public class OOException extends Exception {
	private static final long serialVersionUID = 5256418957155187073L;

	public OOException( String msg ) 
	{
		super( msg );
	}
	
	public OOException( String msg, Throwable t )
	{
		super( msg, t);
	}
}
