/*
 * Checked exception through which the document merger reports failures, with or without the
 * underlying cause.
 */
package com.lanroren.gdoc.mesclador;

public class MescladorDocumentoException extends Exception {

	private static final long serialVersionUID = 8443074330311996440L;

	public MescladorDocumentoException(String message, Throwable cause) {
		super(message, cause);
	}

	public MescladorDocumentoException(String message) {
		super(message);
	}

}
