/*
 * Unchecked exception with the usual four constructors, each passing message and cause on to
 * RuntimeException, so no throws clause is needed where it is thrown.
 */
package br.com.lanroren.sider.upload.ecm;

public class UploadCommunicationException extends RuntimeException{

	private static final long serialVersionUID = -4608353523047926378L;

	public UploadCommunicationException()
	{

	}

	public UploadCommunicationException(String message, Throwable cause)
	{
		super(message, cause);
	}

	public UploadCommunicationException(String message)
	{
		super(message);
	}

	public UploadCommunicationException(Throwable cause)
	{
		super(cause);
	}

}
