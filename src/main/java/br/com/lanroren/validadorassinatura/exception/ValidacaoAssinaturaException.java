/*
 * Checked exception for failures of the validation process itself, such as repository, algorithm
 * or engine errors. It extends Exception directly and is not part of the
 * AssinaturaInvalidaException hierarchy.
 */
package br.com.lanroren.validadorassinatura.exception;

public class ValidacaoAssinaturaException extends Exception {

    private static final long serialVersionUID = 1L;

    public ValidacaoAssinaturaException() {
        super();
    }

    public ValidacaoAssinaturaException(String msg) {
        super(msg);
    }

    public ValidacaoAssinaturaException(Throwable e) {
        super(e);
    }

    public ValidacaoAssinaturaException(String msg, Throwable e) {
        super(msg, e);
    }

}
