package br.com.seldetra.comuns.BRyNET;

import br.com.seldetra.comuns.net.ComunicacaoHTTP;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

/**
 * Classe que permite alterar requisições web com autenticação por servidor via certificado digital para verificar o hostname do servidor conforme o verificador padrão da plataforma.
 * 
 * @see javax.net.ssl.HostnameVerifier
 * 
 */
public final class AcceptAllHostnameVerifier implements HostnameVerifier {

	/**
	 * The platform default verifier is captured once, when the class loads; a default set later
	 * with setDefaultHostnameVerifier is not picked up.
	 */
	private static final HostnameVerifier PLATFORM_VERIFIER = HttpsURLConnection.getDefaultHostnameVerifier();

	private ComunicacaoHTTP comunicacaoHTTP;
	
	/**
	 * Hands the decision to the captured platform verifier, so a mismatched hostname is rejected
	 * here exactly as it would be there.
	 */
	public final boolean verify(String s, SSLSession sslSession) {
		return PLATFORM_VERIFIER.verify(s, sslSession);
	}
}
