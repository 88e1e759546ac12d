package br.com.lanroren.spj.crypto;

import java.security.KeyStore;
import java.security.Provider;
import java.security.Security;

/**
 * Classe estática para acessar o repositório padrão do sistema operacional
 * Windows. Remove a obrigatoriedade ao uso do pfx ou p12.
 */
public class WindowsKeyStoreUtil extends KeyStoreUtil {

	/**
	 * Retorna a KeyStore Windows.
	 *
	 * @return A instancia da keyStore Windows.
	 * @throws Exception
	 *             Caso a KeyStore não seja encontrada.
	 */
	public static KeyStore getPKCS11_WinKeyStore() throws Exception {
		// Cria o provider MSCAPI para acessar o repositório de chaves do Windows
		Class<?> clazz = Class.forName("sun.security.mscapi.SunMSCAPI");
		Provider mscapiProvider = (Provider) clazz.newInstance();
		Security.addProvider(mscapiProvider);
		Security.getProviders();

		// Obtém a instância da KeyStore Windows
		KeyStore keyStore = KeyStore.getInstance("Windows-MY");
		keyStore.load(null, null);

		return keyStore;
	}
}
