package br.com.lanroren.sider.ires.auth;

import br.com.lanroren.sider.ires.Provider;

import java.security.Principal;

/**
 * Fornece a identidade de quem chama o serviço.
 */
public interface SecurityProvider extends Provider {

	/**
	 * @return o usuário da chamada corrente, ou null quando não há um
	 */
	public Principal getCallerPrincipal();

}
