/*
 * Checked exception thrown when a signature no longer matches the signed PDF content. It extends
 * AssinaturaInvalidaException, and LoggerUtils has its own overload that rethrows it with this
 * exact type.
 */
package br.com.lanroren.validadorassinatura.exception;

public class IntegridadeDocumentoException extends AssinaturaInvalidaException {

    private static final long serialVersionUID = 1L;

    public IntegridadeDocumentoException() {
        super();
    }

    public IntegridadeDocumentoException(String msg) {
        super(msg);
    }

    public IntegridadeDocumentoException(Throwable e) {
        super(e);
    }

    public IntegridadeDocumentoException(String msg, Throwable e) {
        super(msg, e);
    }

}
