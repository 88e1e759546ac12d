package br.com.seldetra.comuns.BRyNET;

import java.net.Authenticator;
import java.net.PasswordAuthentication;

/**
 * Configura a autenticação de acesso a proxy HTTP.
 * 
 * @see java.net.Authenticator
 */
public final class ProxyAuthenticator extends Authenticator {
	
	private String username, password;
	
	/**
	 * Cria uma nova instância dessa classe, definindo o nome do usuário e senha de uso para acesso a proxy HTTP.
	 * 
	 * @param username :
	 *            String - nome do usuário de autenticação no proxy HTTP.
	 * @param password :
	 *            String - senha de acesso do usuario para autenticação no proxy HTTP.
	 */
	public ProxyAuthenticator(String username, String password) {
		this.username = username;
		this.password = password;
	}
	
	/**
	 * Gera as credenciais para autenticação no proxy; a outros servidores não responde.
	 * 
	 * @return PasswordAuthentication - credenciais para autenticação, ou null se quem pede não é o proxy.
	 */
	@Override
	protected final PasswordAuthentication getPasswordAuthentication() {
		if (getRequestorType() != RequestorType.PROXY) {
			return null;
		}
		// A null password throws NullPointerException here, when credentials are requested, not at
		// construction.
		return new PasswordAuthentication(username, password.toCharArray());
	}
}
