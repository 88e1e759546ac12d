/*
 * Signals a failed timestamp on a signature; handlers that catch AssinaturaDocumentoException also
 * catch it.
 */
package br.com.lanroren.carimbadora.exception;

import br.com.lanroren.assinador.exception.AssinaturaDocumentoException;

public class CarimboAssinaturaException extends AssinaturaDocumentoException {
    private static final long serialVersionUID = 1L;

    public CarimboAssinaturaException(String msg) {
        super(msg);
    }

    /**
     * Keeps the underlying error as the cause.
     */
    public CarimboAssinaturaException(String msg, Throwable e) {
        super(msg, e);
    }
}
