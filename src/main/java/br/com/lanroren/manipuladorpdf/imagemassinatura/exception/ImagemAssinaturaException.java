package br.com.lanroren.manipuladorpdf.imagemassinatura.exception;

import br.com.lanroren.assinador.exception.AssinaturaDocumentoException;

/**
 * Subclass of AssinaturaDocumentoException, which is why prepararPDFParaAssinatura can let image
 * errors through without wrapping them.
 */
public class ImagemAssinaturaException extends AssinaturaDocumentoException {

	private static final long serialVersionUID = 1L;

	/**
	 * @param msg
	 * 				mensagem de erro
	 */
	public ImagemAssinaturaException(String msg) {	
		super(msg);
	}
	
	/**
	 * @param throwable
	 * 				erro gerado
	 */
	public ImagemAssinaturaException(Throwable throwable) {	
		super(throwable);
	}
	
	/**
	 * @param msg
	 * 				mensagem de erro
	 * @param th
	 * 				erro gerado
	 */
	public ImagemAssinaturaException(String msg, Throwable th) {
		super(msg, th);
	}
}
