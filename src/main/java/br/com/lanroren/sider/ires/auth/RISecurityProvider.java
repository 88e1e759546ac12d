/*
 * Keeps the caller identity as plain state set by whoever uses the resource; until setPrincipal is
 * called, getCallerPrincipal returns null. The JBoss and Websphere subclasses override
 * getCallerPrincipal to read the server's user instead.
 */
package br.com.lanroren.sider.ires.auth;

import br.com.lanroren.sider.ires.ResourceInfo;

import java.security.Principal;

import javax.security.auth.Subject;

/**
 * Provider de segurança para execução fora de um servidor de aplicação: quem usa o recurso informa
 * o usuário.
 */
public class RISecurityProvider implements SecurityProvider {

	private ResourceInfo resourceInfo;

	private Principal principal;

	private Subject subject;

	public Principal getCallerPrincipal() {
		return principal;
	}

	public Principal getPrincipal() {
		return principal;
	}

	public void setPrincipal(Principal principal) {
		this.principal = principal;
	}

	public Subject getSubject() {
		return subject;
	}

	public void setSubject(Subject subject) {
		this.subject = subject;
	}

	/**
	 * Uses the runtime class, so a subclass reports its own simple name, such as
	 * WebsphereSecurityProvider.
	 */
	public String getName() {
		return getClass().getSimpleName();
	}

	public ResourceInfo getResourceInfo() {
		return resourceInfo;
	}

	public void setResourceInfo(ResourceInfo resourceInfo) {
		this.resourceInfo = resourceInfo;
	}

}
