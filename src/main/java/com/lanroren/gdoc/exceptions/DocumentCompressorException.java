/*
 * Checked exception for compression failures, declared by DocumentCompressor.compress; the shown
 * compressors declare it but return their input without ever throwing it.
 */
package com.lanroren.gdoc.exceptions;

public class DocumentCompressorException extends Exception {

	private static final long serialVersionUID = -6144485772999025588L;

	public DocumentCompressorException(String message, Throwable cause) {
		super(message, cause);
	}

	public DocumentCompressorException(String message) {
		super(message);
	}

	public DocumentCompressorException(Throwable cause) {
		super(cause);
	}

	public DocumentCompressorException() {
		super();
	}
	
 

}
