/*
 * Maps composed keys to provider class names in one static synchronized map and creates providers
 * from those names by reflection. Each key is a fixed provider key, a dot and the ResourceInfo
 * key, so each resource has its own entries. Registry writes entries through register, and the get
 * methods read them back, attach the ResourceInfo and return a fresh instance. The default-class
 * methods choose an implementation by probing which classes load or which application server is
 * detected.
 */
package br.com.lanroren.sider.ires;

import static br.com.lanroren.sider.ires.IResMsgKeys.ERRO_FACTORY_INSTANCIAR;
import static br.com.lanroren.sider.ires.IResMsgKeys.ERRO_FACTORY_NAO_ENCONTRADO;
import static br.com.lanroren.sider.ires.IResMsgKeys.ERRO_FACTORY_NAO_SUBCLASSE;

import br.com.lanroren.sider.ires.audit.AuditProvider;
import br.com.lanroren.sider.ires.auth.JBossSecurityProvider;
import br.com.lanroren.sider.ires.auth.RISecurityProvider;
import br.com.lanroren.sider.ires.auth.SecurityProvider;
import br.com.lanroren.sider.ires.auth.WebsphereSecurityProvider;
import br.com.lanroren.sider.ires.persistence.JdbcPersistenceProvider;
import br.com.lanroren.sider.ires.persistence.PersistenceProvider;
import br.com.lanroren.sider.ires.persistence.SequenceProvider;
import br.com.lanroren.sider.ires.service.ServiceProvider;
import br.com.lanroren.sider.ires.util.RIApplicationServer;

import java.lang.reflect.Constructor;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class ResourceLocator {
	
	/**
	 * Shared by every thread and resource in the class loader; the synchronized wrapper makes each
	 * single get and put atomic.
	 */
	private static Map<String, String> providers = Collections.synchronizedMap(new HashMap<String, String>());

	/**
	 * Passes no default, so only an entry already registered for this resource is used.
	 */
	public static SecurityProvider getSecurityProvider(ResourceInfo info) {
		SecurityProvider securityProvider = (SecurityProvider) getObjetoRegistrado(getSystemPropertyClassName("ires.security.provider01.06.01-00", null, info));
		securityProvider.setResourceInfo(info);
		return securityProvider;
	}

	public static PersistenceProvider getPersistenceProvider(ResourceInfo info) {
		PersistenceProvider persistenceProvider = (PersistenceProvider) getObjetoRegistrado(getSystemPropertyClassName("ires.persistence.provider01.06.01-00", null, info));
		persistenceProvider.setResourceInfo(info);
		return persistenceProvider;
	}
	
	/**
	 * Unlike the other getters, this one tolerates an unregistered key and returns null, so
	 * callers must check for a missing audit provider.
	 */
	public static AuditProvider getAuditProvider(ResourceInfo info) {
		AuditProvider auditProvider = (AuditProvider) getObjetoRegistrado(getSystemPropertyClassName("ires.audit.provider01.06.01-00", null, info));
		if(auditProvider != null) {
			auditProvider.setResourceInfo(info);
		}
		return auditProvider;
	}

	/**
	 * Prefers a public constructor taking a PersistenceProvider and passes it the given provider,
	 * otherwise uses the no-argument constructor; any failure, including an unregistered key,
	 * surfaces as ResourceException.
	 */
	public static SequenceProvider getPersistenceSequenceProvider(
			ResourceInfo info, PersistenceProvider provider) {
		try {
			Class<?> spClass = Class.forName(getSystemPropertyClassName(
					"ires.persistence.sequence.provider01.06.01-00",
					null, info));
			Constructor<?> constructor = null;
			try {
				constructor = spClass.getConstructor(PersistenceProvider.class);
			}
			catch (Exception e) {}
			if (constructor == null) {
				return (SequenceProvider) spClass.newInstance();
			}
			else {
				return (SequenceProvider) constructor.newInstance(provider);
			}
		}
		catch (Exception e) {
			throw new ResourceException(
					"Erro ao retornar o SequenceProvider registrado.", e);
		}
	}

	public static ServiceProvider getServiceProvider(ResourceInfo info) {
		ServiceProvider serviceProvider = (ServiceProvider) getObjetoRegistrado(getSystemPropertyClassName("ires.service.provider01.06.01-00", null, info));
		serviceProvider.setResourceInfo(info);
		return serviceProvider;
	}

	/**
	 * Reads only the in-memory map. When the entry is missing and a default is given, the
	 * default's name is stored. For example, a call with default A stores A's name, so a later
	 * call for the same key with a null default also returns it.
	 */
	protected static String getSystemPropertyClassName(String property, Class<?> defaultClass, ResourceInfo info) {
		String key = property.concat(".").concat(info.key());
		String className = providers.get(key);
		if (className == null && defaultClass != null) {
			className = defaultClass.getName();
			providers.put(key, className);
		}
		return className;
	}


	/**
	 * A null name yields null rather than an exception; otherwise the class needs an accessible
	 * no-argument constructor, and loading or instantiation failures map to the message keys from
	 * IResMsgKeys.
	 */
	protected static Object getObjetoRegistrado(String className) {
		try {
			if (className == null) {
				return null;
			}
			return Class.forName(className).newInstance();
		}
		catch (InstantiationException e) {
			throw new ResourceException(ERRO_FACTORY_INSTANCIAR, e);
		}
		catch (IllegalAccessException e) {
			throw new ResourceException(ERRO_FACTORY_INSTANCIAR, e);
		}
		catch (ClassNotFoundException e) {
			throw new ResourceException(ERRO_FACTORY_NAO_ENCONTRADO, e);
		}
		catch (ClassCastException e) {
			throw new ResourceException(ERRO_FACTORY_NAO_SUBCLASSE, e);
		}
	}

	/**
	 * Order of choice: on Websphere the WAS class must load or a ResourceException is thrown;
	 * elsewhere DynamicHbn, then JndiSharedSessionHbn, then JdbcPersistenceProvider, which is
	 * referenced directly and so always resolves.
	 */
	protected static Class<? extends PersistenceProvider> getDefaultPersistenceProviderClass() {
		Class<? extends PersistenceProvider> persProvDefault = null;
		if (RIApplicationServer.isRunningOnWebsphere()) {
			try {
				persProvDefault = (Class<? extends PersistenceProvider>) Class
						.forName("br.com.lanroren.sider.ires.jbosshbn.persistence.WASDynamicHbnPersistenceProvider");
				return persProvDefault;
			}
			catch (Exception e) {
				throw new ResourceException(
						"Esta rodando no Websphere, mas não foi possível instanciar a classe \"br.com.lanroren.sider.ires.jbosshbn.persistence.WASDynamicHbnPersistenceProvider\"",
						e);
			}
			
		}
		try {
			persProvDefault = (Class<? extends PersistenceProvider>) Class
					.forName("br.com.lanroren.sider.ires.jbosshbn.persistence.DynamicHbnPersistenceProvider");
		}
		catch (ClassNotFoundException e) {
			try {
				persProvDefault = (Class<? extends PersistenceProvider>) Class
						.forName("br.com.lanroren.sider.ires.jbosshbn.persistence.JndiSharedSessionHbnPersistenceProvider");
			}
			catch (ClassNotFoundException ex) {
				persProvDefault = JdbcPersistenceProvider.class;
			}
		}
		return persProvDefault;
	}
	
	/**
	 * Catching Throwable means a missing class or any linkage error yields null, leaving auditing
	 * without a default.
	 */
	protected static Class<? extends AuditProvider> getDefaultAuditProviderClass() {
		try {
			return (Class<? extends AuditProvider>) Class
					.forName("br.com.lanroren.sider.ires.audit.spw.SPWAuditProvider");
		}
		catch (Throwable e) {
			return null;
		}
	}	

	/**
	 * Unlike the audit default, a missing sequence class is an error.
	 */
	protected static Class<? extends SequenceProvider> getDefaultSequenceProviderClass() {
		Class<? extends SequenceProvider> seqProvDefault = null;
		try {
			seqProvDefault = (Class<? extends SequenceProvider>) Class
					.forName("br.com.lanroren.sider.ires.persistence.SPWGeraCodigo");
			return seqProvDefault;
		}
		catch (ClassNotFoundException e) {
			throw new ResourceException(e);
		}
	}

	/**
	 * Checks Websphere first, then JBoss, and falls back to the RI provider when neither can be
	 * enabled.
	 */
	protected static Class<? extends SecurityProvider> getDefaultSecurityProviderClass() {
		Class<? extends SecurityProvider> secProvDefault = null;
		if (WebsphereSecurityProvider.canBeEnabled()) {
			secProvDefault = WebsphereSecurityProvider.class;
		}
		else if (JBossSecurityProvider.canBeEnabled()) {
			secProvDefault = JBossSecurityProvider.class;
		}
		else {
			secProvDefault = RISecurityProvider.class;
		}
		return secProvDefault;
	}
	
	/**
	 * Overwrites any earlier class name for the key.
	 */
	protected static void register(String key, String value) {
		providers.put(key, value);
	}	
}
