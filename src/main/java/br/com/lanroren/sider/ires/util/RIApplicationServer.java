package br.com.lanroren.sider.ires.util;

public class RIApplicationServer {

	/**
	 * Indica que a aplicacao esta sendo executada em um
	 * servidor Websphere. 
	 */
	public static final String WAS_IDENTIFICADOR = "spw.as.websphere";
	
	/**
	 * Verifica se esta rodando no Websphere.
	 * @return true para Websphere e false para outros
	 */
	public static boolean isRunningOnWebsphere() {
		// Only the value "true", in any case, enables this; an absent property means false.
		return "true".equalsIgnoreCase(System.getProperty(WAS_IDENTIFICADOR));
	}
	
	/**
	 * Retorna o jndi name do objeto usertransaction usado pelo Application Server.
	 * @return Nome para localizar o usertransaction via jndi
	 */
	public static String getUserTransactionJndiName() {
		// On WebSphere the name is "jta/usertransaction"; on any other server it is
		// "UserTransaction".
		if (isRunningOnWebsphere()) {
			return "jta/usertransaction";
		} else {
			return "UserTransaction";
		}
	}
		
}
