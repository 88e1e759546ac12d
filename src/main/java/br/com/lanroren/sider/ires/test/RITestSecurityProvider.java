/*
 * Security provider for tests whose principal, stored in a new Subject, reports the current
 * cdUsuario.
 */
package br.com.lanroren.sider.ires.test;

import br.com.lanroren.sider.ires.auth.RISecurityProvider;

import java.security.Principal;

import javax.security.auth.Subject;

public class RITestSecurityProvider extends RISecurityProvider {

	private String cdUsuario;
	
	
	public RITestSecurityProvider() {
		
		
		setPrincipal(new Principal(){

			public String getName() {
				// Evaluated on each call, so setCdUsuario after construction changes the name;
				// null falls back to the fixed default.
				return getCdUsuario() == null ? "SAJADM" : getCdUsuario();
			}
			
		});
		
		setSubject(new Subject());
		getSubject().getPrincipals().add(getPrincipal());
		
		
	}


	public String getCdUsuario() {
		return cdUsuario;
	}


	public void setCdUsuario(String cdUsuario) {
		this.cdUsuario = cdUsuario;
	}
	
	
}
