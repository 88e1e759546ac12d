/*
 * Configures a named resource by registering provider classes under keys derived from its
 * ResourceInfo, and hands out service providers built from that registration. setResourceInfo must
 * be called before either setRegistry overload, because the keys depend on it.
 */
package br.com.lanroren.sider.ires;

import br.com.lanroren.sider.ires.auth.SecurityProvider;
import br.com.lanroren.sider.ires.persistence.PersistenceProvider;
import br.com.lanroren.sider.ires.service.ServiceProvider;

public class DefaultResource implements Resource {

	private String name;

	private ResourceInfo resourceInfo;

	private Registry registry;

	/**
	 * @return the resourceInfo
	 */
	public ResourceInfo getResourceInfo() {
		return resourceInfo;
	}

	/**
	 * @param resourceInfo
	 *            the resourceInfo to set
	 */
	public void setResourceInfo(ResourceInfo resourceInfo) {
		this.resourceInfo = resourceInfo;
	}

	/**
	 * @return the registry
	 */
	public Registry getRegistry() {
		return registry;
	}

	/**
	 * @param registry
	 *            the registry to set
	 */
	public void setRegistry(Registry registry) {
		this.registry = registry;
	}

	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @param name
	 *            the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Registers only the service provider; persistence falls back to the default class and no
	 * security class is registered.
	 */
	public void setRegistry(Class<? extends ServiceProvider> svcp) {
		checkResourceInfo();
		setRegistry(null, null, svcp);
	}

	/**
	 * A null sp registers nothing, so any security class already registered for this resource key
	 * stays in effect.
	 */
	public void setRegistry(
			Class<? extends PersistenceProvider> pp,
			Class<? extends SecurityProvider> sp,
			Class<? extends ServiceProvider> svcp) {
		checkResourceInfo();
		Registry registry = new br.com.lanroren.sider.ires.Registry(
				getResourceInfo());
		setRegistry(registry);

		Class<? extends Provider> persProvDefault = ResourceLocator
				.getDefaultPersistenceProviderClass();
		registry.registerPersistenceProvider(pp == null ? persProvDefault : pp);
		if (sp != null) {
			registry.registerSecurityProvider(sp);
		}
		registry.registerServiceProvider(svcp);
	}

	/**
	 * Each call creates a new instance of the registered service class, sets its resource info,
	 * then links it to this resource.
	 */
	public ServiceProvider getServiceProvider() {
		ServiceProvider provider = ResourceLocator
				.getServiceProvider(getResourceInfo());
		provider.setResource(this);
		return provider;
	}

	/**
	 * Checa se o resource info é nulo e dispara uma ResourceException
	 */
	protected void checkResourceInfo() {
		if (getResourceInfo() == null) {
			throw new ResourceException(
					"ResourceInfo está nulo. Defina antes o ResourceInfo "
							+ "que geralmente é o código do sistema e uma identificação (sigla) para o recurso.");
		}
	}
}
