/*
 * Checked exception raised when a document hash cannot be signed; each constructor passes its
 * message and cause straight to Exception.
 */
package br.com.lanroren.assinador.exception;

public class AssinaturaDocumentoException extends Exception {

  private static final long serialVersionUID = 1L;

  public AssinaturaDocumentoException(String mensagem) {
        super(mensagem);
    }

    public AssinaturaDocumentoException(Throwable causa) {
        super(causa);
    }

    public AssinaturaDocumentoException(String mensagem, Throwable causa) {
        super(mensagem, causa);
    }
}
