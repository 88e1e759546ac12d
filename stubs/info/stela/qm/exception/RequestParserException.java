/*
 * Stand-in for the Stela KMM search library (outside product, not served by any registry): a request that cannot be built.
 */
package info.stela.qm.exception;

public class RequestParserException extends Exception {

	private static final long serialVersionUID = 1L;

	public RequestParserException(String message) {
		super(message);
	}
}
