package br.com.lanroren.spj.crypto;

/**
 * Exception lançada na verificação da AC Raiz do certificado digital
 */
public class ACRaizInvalidaException extends CertificateUtilException {

	/**
	 * Subtype of CertificateUtilException, so handlers for that type also catch it.
	 */
	public ACRaizInvalidaException()
	{

	}

	public ACRaizInvalidaException(String message, Throwable cause)
	{
		super(message, cause);
	}

	public ACRaizInvalidaException(String message)
	{
		super(message);
	}

	public ACRaizInvalidaException(Throwable cause)
	{
		super(cause);
	}

}
