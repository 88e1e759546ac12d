package br.com.lanroren.spw.assinador.commons.pdf.exception;

/**
 * Exceçao que representa um problema com o acesso ao cartao
 * 
 */
public class CertManagerException extends Exception {

	private static final long serialVersionUID = -7662969340253279445L;

	/**
	 * The cause comes first and the message second, the reverse of Exception's own order.
	 */
	public CertManagerException(Throwable e, String msg) {
		super(msg, e);
	}
}
