package br.com.lanroren.spw.assinador.commons.pdf.exception;

/**
 * Exceçao que representa um problema com o acesso ao cartao
 * 
 */
public class InitializingKeyStoreException extends RuntimeException {

	private static final long serialVersionUID = 3283749222415685758L;


	/**
	 * This exception is unchecked, so it passes through methods that declare nothing. The cause
	 * comes first and the message second.
	 */
	public InitializingKeyStoreException(Throwable e, String msg) {
		super(msg, e);
	}
}
