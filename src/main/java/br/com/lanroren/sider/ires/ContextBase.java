/*
 * Holds the per-call providers for persistence, security, services and auditing, plus the resource
 * info, and exposes them to callers between open() and close(). open() opens the persistence
 * provider and hands it to the audit provider; close() closes it and drops the other providers.
 * The public audit methods all funnel into one private method. It fills an AuditoriaInfo with the
 * objects, the screen code, the system code and the caller's name before passing it to the audit
 * provider. When no screen code is given, it is read reflectively from a thread-local helper class
 * if that class can be loaded.
 */
package br.com.lanroren.sider.ires;

import br.com.lanroren.sider.ires.audit.AuditProvider;
import br.com.lanroren.sider.ires.audit.AuditoriaInfo;
import br.com.lanroren.sider.ires.audit.AuditoriaInfo.TipoAuditoria;
import br.com.lanroren.sider.ires.auth.SecurityProvider;
import br.com.lanroren.sider.ires.persistence.PersistenceProvider;
import br.com.lanroren.sider.ires.service.ServiceProvider;

import java.io.Serializable;
import java.lang.reflect.Method;
import java.security.Principal;

public class ContextBase implements Serializable {

	private static final long serialVersionUID = 8464859749455756530L;
	private PersistenceProvider persistenceProvider;
	private SecurityProvider securityProvider;
	private ServiceProvider serviceProvider;
	private AuditProvider auditProvider;
	private ResourceInfo resourceInfo;
	protected boolean open;
	private static Class<?> siderThreadLocal;
	static {
		try {
			siderThreadLocal = Class
					.forName("br.com.lanroren.sider.util.SiderThreadLocal");
		} catch (ClassNotFoundException e) {
			System.err
					.println("Classe br.com.lanroren.sider.util.SiderThreadLocal não encontrada.");
		}
	}

	public Principal getPrincipal() {
		return getSecurityProvider().getCallerPrincipal();
	}

	public ResourceInfo getResourceInfo() {
		return resourceInfo;
	}

	public void setResourceInfo(ResourceInfo resourceInfo) {
		this.resourceInfo = resourceInfo;
	}

	public AuditProvider getAuditProvider() {
		return auditProvider;
	}

	public void setAuditProvider(AuditProvider auditProvider) {
		this.auditProvider = auditProvider;
	}

	public PersistenceProvider getPersistenceProvider() {
		return persistenceProvider;
	}

	public void setPersistenceProvider(
			PersistenceProvider persistenceProvider) {
		this.persistenceProvider = persistenceProvider;
	}

	public SecurityProvider getSecurityProvider() {
		return securityProvider;
	}

	public void setSecurityProvider(SecurityProvider securityProvider) {
		this.securityProvider = securityProvider;
	}

	public ServiceProvider getServiceProvider() {
		return serviceProvider;
	}

	public void setServiceProvider(ServiceProvider serviceProvider) {
		this.serviceProvider = serviceProvider;
	}

	/**
	 * Requires resourceInfo to be set; its id becomes the system code stored in every audit
	 * record.
	 */
	public Integer getCdSistema() {
		return Integer.valueOf(resourceInfo.getId());
	}

	/**
	 * Only the persistence provider and resource info are kept, so the audit, security and service
	 * providers must be set again before auditing or reading the principal after a reopen.
	 */
	public void close() {
		getPersistenceProvider().close();
		securityProvider = null;
		auditProvider = null;
		serviceProvider = null;
		open = false;
	}

	/**
	 * The audit provider receives the persistence provider after it is opened, so audit records go
	 * through the same persistence provider as the caller's work.
	 */
	public void open() {
		open = true;
		getPersistenceProvider().open();
		if(auditProvider != null) {
			auditProvider.setPersistenceProvider(getPersistenceProvider());
		}
	}
	
	public boolean isOpen() {
		return open;
	}
	
	/**
	 * beforeAudit and afterAudit bracket audit(info); the user name is filled only when a caller
	 * principal exists, otherwise it stays unset.
	 */
	private void audita(TipoAuditoria tipoAuditoria, Object object, Object oldObject, Integer cdTela) 
	{
		AuditoriaInfo info = AuditoriaInfo.createFor(tipoAuditoria);
		info.setAuditObject(object);
		info.setOldAuditObject(oldObject);
		info.setCdTela(cdTela);
		info.setCdSistema(getCdSistema());
		
		auditProvider.beforeAudit();
		if (getSecurityProvider().getCallerPrincipal() != null) 
		{
			info.setCdUsuario(getSecurityProvider().getCallerPrincipal().getName());
		}
		auditProvider.audit(info);
		auditProvider.afterAudit();
	}

	/**
	 * Invokes the static getAtributo("cdTela") of the helper class; any reflective failure or
	 * non-Integer value is printed and leaves cdTela null.
	 */
	private void audita(TipoAuditoria tipoAuditoria,
			Object object, Object oldObject)
			 {
		Integer cdTela = null;
		if (siderThreadLocal != null) {
			Method getAtributoMethod;
			try {
				getAtributoMethod = siderThreadLocal.getMethod(
						"getAtributo", String.class);
				Object retorno = getAtributoMethod.invoke(null, "cdTela");
				if (retorno != null) {
					cdTela = (Integer) retorno;
				}
			} catch (Exception e) {
				System.err.println(e.getMessage());
			}
		}
		audita(tipoAuditoria, object, oldObject, cdTela);
	}
	
	public void auditaInsert(Object object, Integer cdTela) 
	{
		audita(TipoAuditoria.INSERT, object, null, cdTela);
	}
	
	public void auditaInsert(Object object) 
	{
		audita(TipoAuditoria.INSERT, object, null);
	}
	
	public void auditaDelete(Object object, Integer cdTela) 
	{
		audita(TipoAuditoria.DELETE, object, null, cdTela);
	}
	
	public void auditaDelete(Object object) 
	{
		audita(TipoAuditoria.DELETE, object, null);
	}
	
	public void auditaUpdate(Object object, Integer cdTela) 
	{
		audita(TipoAuditoria.UPDATE, object, null, cdTela);
	}
	
	public void auditaUpdate(Object object) 
	{
		audita(TipoAuditoria.UPDATE, object, null);
	}
	
	public void auditaUpdate(Object object, Object oldObject, Integer cdTela) 
	{
		audita(TipoAuditoria.UPDATE, object, oldObject, cdTela);
	}
	
	public void auditaUpdate(Object object, Object oldObject) 
	{
		audita(TipoAuditoria.UPDATE, object, oldObject);
	}	
	
}
