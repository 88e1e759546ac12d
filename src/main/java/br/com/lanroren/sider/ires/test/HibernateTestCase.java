/*
 * Test base that builds a resource with standalone Hibernate persistence once per test class and
 * keeps an external context open around all its tests. Subclasses can reach the thread's current
 * Hibernate session.
 */
package br.com.lanroren.sider.ires.test;

import br.com.lanroren.sider.ires.ContextBase;
import br.com.lanroren.sider.ires.DefaultResource;
import br.com.lanroren.sider.ires.Resource;
import br.com.lanroren.sider.ires.ResourceManager;
import br.com.lanroren.sider.ires.jbosshbn.persistence.HibernatePersistenceProvider;
import br.com.lanroren.sider.ires.jbosshbn.persistence.StandaloneHbnPersistenceProvider;
import br.com.lanroren.sider.ires.jbosshbn.service.DefaultServiceProvider;
import br.com.lanroren.sider.ires.util.RIExternalContext;
import br.com.lanroren.sider.ires.util.ThreadLocalContext;

import org.hibernate.Session;
import org.junit.AfterClass;
import org.junit.BeforeClass;

/**
 * Classe base para testes de classes usando hibernate como recurso de persistencia.
 * Usa por padrão o StandaloneHbnPersistenceProvider.
 *
 */
public class HibernateTestCase extends RITestCase{
	
	static Resource resource;

	@BeforeClass
	public static void beforeAll(){
		 
		// These static provider classes are assigned before loadProperties runs, then passed to
		// ResourceManager.create.
		persistenceProviderClass = StandaloneHbnPersistenceProvider.class;
		serviceProviderClass = DefaultServiceProvider.class;
		
		loadProperties();
		
		resource = (Resource) ResourceManager.create(DefaultResource.class, Integer.valueOf(cdSistema), serviceProviderClass, persistenceProviderClass, securityProviderClass);		

		RIExternalContext.open(resource);
	}
	
	@AfterClass
	public static void close(){
		RIExternalContext.close();
		
	}
	
	public Session getCurrentSession(){
	 
 		// Reads the context bound to this thread; the cast requires its persistence provider to be
 		// a HibernatePersistenceProvider.
 		ContextBase contextBase = ThreadLocalContext.get(Thread.currentThread());
 		return ((HibernatePersistenceProvider) contextBase.getPersistenceProvider()).getCurrentSession(); 
	}


	
}
