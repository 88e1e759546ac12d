/*
 * Exception for the kmm package with no state of its own; each constructor hands its message and
 * cause straight to EcmException.
 */
package br.com.lanroren.sider.ecm.kmm;

import br.com.lanroren.sider.ecm.exception.EcmException;

public class KmmException extends EcmException {

	private static final long serialVersionUID = 103768707282363879L;

	public KmmException() {
		super();
	}

	public KmmException(String mensagem, Throwable causa) {
		super(mensagem, causa);
	}

	public KmmException(String mensagem) {
		super(mensagem);
	}

	public KmmException(Throwable causa) {
		super(causa);
	}

}
