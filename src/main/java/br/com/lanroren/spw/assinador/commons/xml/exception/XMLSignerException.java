package br.com.lanroren.spw.assinador.commons.xml.exception;

/**
 * Exceção que é lançada quando ocorre um erro ao assinar um documento xml.
 * 
 */
public class XMLSignerException extends Exception {

	private static final long serialVersionUID = 1L;
	
	public XMLSignerException() {
	}

	public XMLSignerException(String s, Throwable throwable) {
		super(s, throwable);
	}

	public XMLSignerException(String s) {
		super(s);
	}

	/**
	 * signXML uses this form, so the message becomes the cause's toString().
	 */
	public XMLSignerException(Throwable throwable) {
		super(throwable);
	}

}
