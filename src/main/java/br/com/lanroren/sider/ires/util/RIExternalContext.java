/*
 * Static entry points that let code outside the framework mark a span on the current thread as
 * externally demarcated, optionally binding a fully wired context for a resource, and switch
 * whether that thread runs transactionally.
 */
package br.com.lanroren.sider.ires.util;

import br.com.lanroren.sider.ires.ContextBase;
import br.com.lanroren.sider.ires.Resource;
import br.com.lanroren.sider.ires.ResourceException;
import br.com.lanroren.sider.ires.ResourceInfo;
import br.com.lanroren.sider.ires.ResourceLocator;

public class RIExternalContext {

	public static enum Note {
		
		NoTransaction;
		
	}
	
	public static void open() {
		ThreadLocalContext.beginExternalDemarcation();
	}
	
	public static void open(Resource resource) {
		
		ThreadLocalContext.beginExternalDemarcation();
		
		ContextBase context = null;
		try {
			// The context type comes from the resource's service provider and is created through
			// its no-argument constructor; persistence, security and audit providers are then
			// looked up for the resource's info, and the audit provider is given the same
			// persistence provider.
			context = (ContextBase) resource.getServiceProvider().getContextClass().newInstance();
		} catch (Exception e) {
			throw new ResourceException("Erro ao instanciar o contexto.", e);
		}
		
		ResourceInfo info = resource.getResourceInfo();
		context.setResourceInfo(info);

		context.setPersistenceProvider(ResourceLocator.getPersistenceProvider(info));
		context.setSecurityProvider(ResourceLocator.getSecurityProvider(info));
		
		context.setAuditProvider(ResourceLocator.getAuditProvider(info));
		if (context.getAuditProvider() != null) {
			context.getAuditProvider().setPersistenceProvider(context.getPersistenceProvider());
		}
		
		context.setServiceProvider(resource.getServiceProvider());
		
		ThreadLocalContext.set(Thread.currentThread(), context);
		// The context is bound to the thread before open() runs; if open() throws a runtime
		// exception the demarcation is ended through close() and the exception rethrown.
		try {
			context.open();
		} catch (RuntimeException e) {
			close();
			throw e;
		}

	}
	
	public static void close() {
		ThreadLocalContext.endExternalDemarcation(Thread.currentThread());
	}
	
	public static boolean isOpen() {
		return ThreadLocalContext.inExternalDemarcation();
	}
	
	public static void setNote(Note note) {
		if (note.equals(Note.NoTransaction)) {
			ThreadLocalContext.setTransactionalThread(Thread.currentThread(), false);
		}
	}
	
	public static void removeNote(Note note) {
		if (note.equals(Note.NoTransaction)) {
			ThreadLocalContext.setTransactionalThread(Thread.currentThread(), true);
		}
	}
	
}
