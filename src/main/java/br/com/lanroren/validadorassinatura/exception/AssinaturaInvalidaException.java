/*
 * Checked exception for a PDF signature that was rejected. The authenticity and integrity
 * exceptions extend it, so one catch clause covers all three.
 */
package br.com.lanroren.validadorassinatura.exception;

public class AssinaturaInvalidaException extends Exception {

    private static final long serialVersionUID = 1L;

    public AssinaturaInvalidaException() {
        super();
    }

    public AssinaturaInvalidaException(String msg) {
        super(msg);
    }

    public AssinaturaInvalidaException(Throwable e) {
        super(e);
    }

    public AssinaturaInvalidaException(String msg, Throwable e) {
        super(msg, e);
    }

}
