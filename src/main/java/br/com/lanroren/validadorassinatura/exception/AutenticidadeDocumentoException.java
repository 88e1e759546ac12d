/*
 * Checked exception thrown when a signer's certificate chain fails verification against the key
 * store and revocation lists. Handlers of AssinaturaInvalidaException also catch it.
 */
package br.com.lanroren.validadorassinatura.exception;

public class AutenticidadeDocumentoException extends AssinaturaInvalidaException {

    private static final long serialVersionUID = 1L;

    public AutenticidadeDocumentoException() {
        super();
    }

    public AutenticidadeDocumentoException(String msg) {
        super(msg);
    }

    public AutenticidadeDocumentoException(Throwable e) {
        super(e);
    }

    public AutenticidadeDocumentoException(String msg, Throwable e) {
        super(msg, e);
    }

}
