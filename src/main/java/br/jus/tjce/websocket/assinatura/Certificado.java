package br.jus.tjce.websocket.assinatura;

import java.security.AuthProvider;
import java.security.Provider;
import java.security.Security;

import javax.security.auth.login.LoginException;

/**
 * Sessão dos certificados usados na assinatura.
 */
public class Certificado {

	/**
	 * Encerra o login dos provedores PKCS#11 (token) para que a próxima assinatura peça o PIN de
	 * novo. Provedores sem login (repositório do Windows, arquivo PKCS#12) não são afetados.
	 */
	public static void logout() {
		for (Provider provider : Security.getProviders()) {
			if (provider instanceof AuthProvider && provider.isConfigured()) {
				try {
					((AuthProvider) provider).logout();
				} catch (LoginException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
