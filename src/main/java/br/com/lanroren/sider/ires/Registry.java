/*
 * Records provider classes for one resource by storing class names in the shared ResourceLocator
 * map, each under a fixed key suffixed with this registry's ResourceInfo key. It reads them back
 * as classes or as new instances.
 */
package br.com.lanroren.sider.ires;

public class Registry {

	private ResourceInfo resourceInfo;

	public Registry(ResourceInfo resourceInfo) {
		this.resourceInfo = resourceInfo;
	}

	/**
	 * Stores only the class name; for example key k with resource key R becomes the entry k.R,
	 * replacing any earlier entry.
	 */
	public void register(String key, Class<?> klass) {
		ResourceLocator.register(key.concat(".").concat(
				getResourceInfo().key()), klass.getName());
	}

	public void registerPersistenceProvider(
			Class<? extends Provider> klass) {
		register("ires.persistence.provider01.06.01-00", klass);
	}
	
	public void registerAuditProvider(
			Class<? extends Provider> klass) {
		register("ires.audit.provider01.06.01-00", klass);
	}	

	public void registerPersistenceSequenceProvider(
			Class<? extends Provider> klass) {
		register("ires.persistence.sequence.provider01.06.01-00",
				klass);
	}

	public void registerSecurityProvider(Class<? extends Provider> klass) {
		register("ires.security.provider01.06.01-00", klass);
	}

	public void registerServiceProvider(Class<? extends Provider> klass) {
		register("ires.service.provider01.06.01-00", klass);
	}

	public ResourceInfo getResourceInfo() {
		return resourceInfo;
	}

	public Class<?> getClass(String key, Class<?> defaultClass) {
		String className = ResourceLocator.getSystemPropertyClassName(
				key, defaultClass, getResourceInfo());
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new ResourceException("Class não encontrada.", e);
		}
	}

	/**
	 * Returns a new instance per call, or null when neither a registered class nor a default
	 * exists.
	 */
	public Object get(String key, Class<?> defaultClass) {
		String className = ResourceLocator.getSystemPropertyClassName(
				key, defaultClass, getResourceInfo());
		return ResourceLocator.getObjetoRegistrado(className);
	}

}
