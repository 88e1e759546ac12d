package br.com.lanroren.sider.ires.auth;

import br.com.lanroren.sider.ires.ResourceException;

import java.security.Principal;

/**
 * Provider de segurança do JBoss: o usuário vem da associação de segurança do servidor.
 */
public class JBossSecurityProvider extends RISecurityProvider {

	private static final String SECURITY_ASSOCIATION = "org.jboss.security.SecurityAssociation";

	/**
	 * @return true somente dentro do JBoss, onde a API de segurança está no classpath
	 */
	public static boolean canBeEnabled() {
		try {
			Class.forName(SECURITY_ASSOCIATION);
			return true;
		} catch (ClassNotFoundException e) {
			return false;
		}
	}

	@Override
	public Principal getCallerPrincipal() {
		try {
			return (Principal) Class.forName(SECURITY_ASSOCIATION).getMethod("getCallerPrincipal").invoke(null);
		} catch (Exception e) {
			throw new ResourceException("Não foi possível obter o usuário do JBoss.", e);
		}
	}

}
