package br.com.lanroren.spw.assinador.commons.pdf.exception;

/**
 * Exceção que representa uma falha na assinatura do PDF
 * 
 */
public class PDFSigningException extends Exception {

	private static final long serialVersionUID = -1588735556419547739L;

	/**
	 * The cause comes first and the message second. Both go to Exception unchanged.
	 */
	public PDFSigningException(Throwable e, String msg) {
		super(msg, e);
	}
}
