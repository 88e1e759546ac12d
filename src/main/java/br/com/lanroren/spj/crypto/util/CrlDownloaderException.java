/*
 * Unchecked wrapper that lets CRL download and file-naming failures propagate without throws
 * clauses.
 */
package br.com.lanroren.spj.crypto.util;

public class CrlDownloaderException extends RuntimeException{

	public CrlDownloaderException(String message,Throwable cause){
		super(message,cause);
	}
	
	public CrlDownloaderException(Throwable cause){
		super(cause);
	}

}
