/*
 * Creates services for a resource. getService builds an RIServiceProxy subclass of the requested
 * class and attaches this provider. The proxy later reads this provider's resource info and its
 * context class, plain ContextBase, to build the call context, so setResource must be called
 * first.
 */
package br.com.lanroren.sider.ires.service;

import br.com.lanroren.sider.ires.ContextBase;
import br.com.lanroren.sider.ires.Resource;
import br.com.lanroren.sider.ires.ResourceInfo;

/**
 * Localiza um service de acordo com a classe implementada pelo recurso
 */
public class DefaultServiceProvider implements ServiceProvider  {

	/**
	 * Recurso do service provider
	 */
	private  Resource  resource;
	
	
	public void setResource(Resource resource) {
		this.resource = resource;
	
	}

	public ResourceInfo getResourceInfo() {
		return resource.getResourceInfo();
	}


	public Service getService(Class<? extends Service> klass) {
		// setServiceProvider has the name of a Service interface method, so the proxy passes it
		// straight through without opening a context.
		Service service = (Service) RIServiceProxy.newInstance(   klass );
		service.setServiceProvider( this );
		
		return service;
	}

	public Resource getResource() {
		return resource;
	}


	public void setResourceInfo(ResourceInfo resourceInfo) {
		
	}

	public Class<? extends ContextBase> getContextClass() {
		return ContextBase.class;
	}


	public String getName() {
	
		return getClass().getSimpleName();
	}

}
