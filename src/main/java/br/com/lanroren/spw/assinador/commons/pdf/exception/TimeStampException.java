package br.com.lanroren.spw.assinador.commons.pdf.exception;

/**
 * Exceçao que representa um problema com o acesso ao TimeStampServer durante a geração do carimbo
 * 
 */
public class TimeStampException extends Exception {

	private static final long serialVersionUID = -3084311054011680050L;

	/**
	 * Always uses the fixed message erro.documento.naoPossivel.carimbar. The other constructors
	 * take the message from the caller.
	 */
	public TimeStampException(Throwable e) {
		super("erro.documento.naoPossivel.carimbar", e);
	}
	
	public TimeStampException(String msg, Throwable e) {
		super(msg, e);
	}
	
	public TimeStampException(String msg) {
		super(msg);
	}
}
