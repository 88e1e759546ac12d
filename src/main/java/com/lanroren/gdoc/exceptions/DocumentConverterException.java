/*
 * Checked exception raised by the converter when creating a blank file or converting a stream to
 * PDF fails, usually carrying the underlying cause.
 */
package com.lanroren.gdoc.exceptions;

public class DocumentConverterException extends Exception {
		
	private static final long serialVersionUID = 1L;

	public DocumentConverterException() {
		super();
	}	
	
	public DocumentConverterException(String message, Throwable cause) {
		super(message, cause);
	}

	public DocumentConverterException(String message) {
		super(message);
	}

	public DocumentConverterException(Throwable cause) {
		super(cause);
	}

	
}
