package br.com.lanroren.sider.ires.auth;

import br.com.lanroren.sider.ires.ResourceException;
import br.com.lanroren.sider.ires.util.RIApplicationServer;

import java.security.Principal;

/**
 * Provider de segurança do Websphere: o usuário vem do WSSubject do servidor.
 */
public class WebsphereSecurityProvider extends RISecurityProvider {

	private static final String WS_SUBJECT = "com.ibm.websphere.security.auth.WSSubject";

	/**
	 * @return true somente no Websphere (propriedade spw.as.websphere) com a API de segurança no classpath
	 */
	public static boolean canBeEnabled() {
		if (!RIApplicationServer.isRunningOnWebsphere()) {
			return false;
		}
		try {
			Class.forName(WS_SUBJECT);
			return true;
		} catch (ClassNotFoundException e) {
			return false;
		}
	}

	@Override
	public Principal getCallerPrincipal() {
		final String nome;
		try {
			nome = (String) Class.forName(WS_SUBJECT).getMethod("getCallerPrincipal").invoke(null);
		} catch (Exception e) {
			throw new ResourceException("Não foi possível obter o usuário do Websphere.", e);
		}
		if (nome == null) {
			return null;
		}
		return new Principal() {
			public String getName() {
				return nome;
			}
		};
	}

}
