package br.com.lanroren.sider.ires;

import br.com.lanroren.sider.ires.audit.AuditProvider;
import br.com.lanroren.sider.ires.auth.SecurityProvider;
import br.com.lanroren.sider.ires.persistence.PersistenceProvider;
import br.com.lanroren.sider.ires.service.ServiceProvider;
import br.com.lanroren.sider.ires.util.SimpleCache;

import java.lang.reflect.Constructor;

/**
 * Gerenciador de {@link Resource}
 *
 */
public class ResourceManager {

	/**
	 * Cria um novo {@link Resource} caso o mesmo nao exista ou retorna a instancia existente.
	 * @param *	resClass	Classe do {@link Resource}
	 * @param *	id			Identificador do {@link Resource}
	 * @param *	serviceProviderClass	Classe do {@link ServiceProvider} para o recurso
	 * @return	O {@link Resource} criado ou existente
	 */
	public static <T> T create(Class<? extends Resource> resClass, Object id, Class<? extends ServiceProvider> serviceProviderClass) {
		// Provider classes left null here are filled with the ResourceLocator defaults inside the
		// full overload.
		return create(resClass, id, serviceProviderClass, null, null);
	}

	/**
	 * Cria um novo {@link Resource} caso o mesmo nao exista ou retorna a instancia existente.
	 * @param *	resClass	Classe do {@link Resource}
	 * @param *	id			Identificador do {@link Resource}
	 * @param *	serviceProviderClass	Classe do {@link ServiceProvider} para o recurso
	 * @param 	persistenceProvider		Classe do {@link PersistenceProvider} para o recurso
	 * @return	O {@link Resource} criado ou existente
	 */
	public static <T> T create(Class<? extends Resource> resClass, Object id, Class<? extends ServiceProvider> serviceProviderClass, Class<? extends PersistenceProvider> persistenceProvider) {
		return create(resClass, id, serviceProviderClass, persistenceProvider, null);
	}

	/**
	 * Cria um novo {@link Resource} caso o mesmo nao exista ou retorna a instancia existente.
	 * @param *	resClass	Classe do {@link Resource}
	 * @param *	id			Identificador do {@link Resource}
	 * @param *	serviceProviderClass	Classe do {@link ServiceProvider} para o recurso
	 * @param 	persistenceProvider		Classe do {@link PersistenceProvider} para o recurso
	 * @param	securityProvider		Classe do {@link SecurityProvider} para o recurso
	 * @return	O {@link Resource} criado ou existente
	 */
	public static <T> T create(Class<? extends Resource> resClass, Object id, Class<? extends ServiceProvider> serviceProviderClass, Class<? extends PersistenceProvider> persistenceProvider, Class<? extends SecurityProvider> securityProvider) {
		return create(resClass, id, serviceProviderClass, persistenceProvider, securityProvider, null);
	}

	/**
	 * Cria um novo {@link Resource} caso o mesmo nao exista ou retorna a instancia existente.
	 * @param *	resClass	Classe do {@link Resource}
	 * @param *	id			Identificador do {@link Resource}
	 * @param *	serviceProviderClass	Classe do {@link ServiceProvider} para o recurso
	 * @param 	persistenceProvider		Classe do {@link PersistenceProvider} para o recurso
	 * @param	securityProvider		Classe do {@link SecurityProvider} para o recurso
	 * @param	auditProvider			Classe do {@link AuditProvider} para o recurso
	 * @return	O {@link Resource} criado ou existente
	 */
	public static <T> T create(Class<? extends Resource> resClass,
			Object id,
			Class<? extends ServiceProvider> serviceProviderClass,
			Class<? extends PersistenceProvider> persistenceProvider,
			Class<? extends SecurityProvider> securityProvider,
			Class<? extends AuditProvider> auditProvider) {
		
		// An instance already cached for this class and id is returned as is, and the provider
		// classes passed in are then ignored.
		Resource resource = getResourceInstance(resClass, id);
		if (resource == null) {
			// The id must not be null, because its toString() forms both the cache key and the
			// resource key.
			resource = newResourceInstance(resClass, id);
			ResourceInfo resourceInfo = new ResourceInfo(id.toString(), resClass.getSimpleName());
			Registry registry = new Registry(resourceInfo);
			if (serviceProviderClass == null) {
				throw new ResourceException("O service provider deve ser informado.");
			}
			if (persistenceProvider == null) {
				persistenceProvider = ResourceLocator.getDefaultPersistenceProviderClass();
			}
			if (securityProvider == null) {
				securityProvider = ResourceLocator.getDefaultSecurityProviderClass();
			}
			if (auditProvider == null) {
				auditProvider = ResourceLocator.getDefaultAuditProviderClass();
			}
			// Only a missing service provider is an error. The other three providers fall back to
			// ResourceLocator defaults.
			registry.registerSecurityProvider(securityProvider);
			registry.registerServiceProvider(serviceProviderClass);
			registry.registerPersistenceProvider(persistenceProvider);
			// The sequence provider always comes from ResourceLocator, since no overload takes it
			// as a parameter.
			registry.registerPersistenceSequenceProvider(ResourceLocator.getDefaultSequenceProviderClass());
			// The default audit provider may itself be null, and then no audit provider is
			// registered.
			if (auditProvider != null) {
				registry.registerAuditProvider(auditProvider);
			}
			// For example, class Pessoa with id 7 is named "Pessoa 7".
			resource.setName(resClass.getSimpleName() + " " + id);
			resource.setResourceInfo(resourceInfo);
			resource.setRegistry(registry);
			// The key is the fully qualified class name followed directly by the id, so a.B with
			// id 7 gives "a.B7".
			SimpleCache.put(resClass.getName() + id.toString(), resource);
			System.out.println("[SiderRI] Iniciado com vers\u00e3o  " + Version.NUMBER + " : Recurso iniciado => " + resourceInfo.key());
		}
		// Unchecked cast: a caller that expects a different type gets a ClassCastException where
		// it assigns the result.
		return (T) resource;
	}
	
	/**
	 * Cria um novo recurso a ser gerenciado.
	 */
	private static <T> T newResourceInstance(Class<? extends Resource> klass, Object id) {
		try {
			Resource resource = instantiate(klass, id);
			return (T) resource;
		} catch (Exception ex) {
			throw new ResourceException("Falha ao instanciar o recurso.", ex);
		}
	}
	
	/**
	 * Retorna a instancia do recurso gerenciado pelo id.
	 */
	private static <T> T getResourceInstance(Class<? extends Resource> klass, Object id) {
		String cacheId = klass.getName() + id.toString();
		if (SimpleCache.exists(cacheId)) {
			return (T) SimpleCache.get(cacheId);
		}
		return null;
	}

	/**
	 * Instancia o recurso.
	 */
	private static Resource instantiate(Class<? extends Resource> klass, Object resourceId) {
		try {
			Constructor<Resource> coDef = null;
			Constructor<Resource>[] cos = (Constructor<Resource>[]) klass.getDeclaredConstructors();
			for (int i = 0; i < cos.length; i++) {
				Constructor<Resource> co = cos[i];
				if (co.getParameterTypes() == null || co.getParameterTypes().length == 0) {
					coDef = co; break;
				}
			}
			Resource resource = null;
			if (coDef != null) {
				// Access is opened only for this call and closed again afterwards.
				coDef.setAccessible(true);
				resource = coDef.newInstance(); 
				coDef.setAccessible(false);
			} else {
				// The catch below wraps this exception in a second ResourceException.
				throw new ResourceException("Nenhum construtor padr\u00e3o foi informado na classe.");
			}
			return resource;
		} catch (Exception ex) {
			throw new ResourceException("Imposs\u00edvel instancar o recurso.", ex);
		}
	}
}
