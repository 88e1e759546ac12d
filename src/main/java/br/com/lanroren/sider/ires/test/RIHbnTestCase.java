/*
 * Test base that wires a resource with standalone Hibernate persistence, a sequence provider and a
 * test security provider, and opens an external context for the test class. Before each test it
 * obtains a proxied RITestModelService. Helpers such as find, persist and generateId delegate to
 * that service, so each runs through RIServiceProxy with the thread's context. Subclasses adjust
 * setup through the overridable getters.
 */
package br.com.lanroren.sider.ires.test;

import br.com.lanroren.sider.ires.ContextBase;
import br.com.lanroren.sider.ires.DefaultResource;
import br.com.lanroren.sider.ires.Resource;
import br.com.lanroren.sider.ires.ResourceManager;
import br.com.lanroren.sider.ires.auth.SecurityProvider;
import br.com.lanroren.sider.ires.jbosshbn.persistence.StandaloneHbnPersistenceProvider;
import br.com.lanroren.sider.ires.jbosshbn.service.DefaultServiceProvider;
import br.com.lanroren.sider.ires.persistence.PersistenceProvider;
import br.com.lanroren.sider.ires.persistence.SPWGeraCodigo;
import br.com.lanroren.sider.ires.service.ServiceProvider;
import br.com.lanroren.sider.ires.util.RIExternalContext;

import java.sql.Connection;
import java.util.Map;

import org.hibernate.Session;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;

public class RIHbnTestCase extends RITestCase {

	private static Resource resource;

	/**
	 * Static, so open() replaces it for every test, and the static getTestService returns it.
	 */
	private static RITestModelService testService;

	@BeforeClass
	public static void beforeAll() {

		// The system code 216 given here is overwritten before each test by open() with
		// getCodigoSistema().
		resource = (Resource) ResourceManager.create(DefaultResource.class, 216, DefaultServiceProvider.class);

		resource.getRegistry().registerPersistenceProvider(StandaloneHbnPersistenceProvider.class);
		resource.getRegistry().registerPersistenceSequenceProvider(SPWGeraCodigo.class);
		resource.getRegistry().registerSecurityProvider(RITestSecurityProvider.class);

		RIExternalContext.open();
	}

	/**
	 * Invocado antes de cada teste
	 */
	@Before
	public void open() {

		resource.getResourceInfo().setId(getCodigoSistema().toString());

		// Registration happens per test so that a subclass's getServiceProviderClass applies
		// before the service is created.
		resource.getRegistry().registerServiceProvider(getServiceProviderClass());
		Class<? extends PersistenceProvider> customPersistenceProvider = getPersistenceProviderClass();

		// A null from getPersistenceProviderClass keeps the standalone Hibernate provider
		// registered in beforeAll.
		if (customPersistenceProvider != null)
			resource.getRegistry().registerPersistenceProvider(customPersistenceProvider);

		testService = createModelService();
		// getCurrentSession is not a Service interface method, so the proxy intercepts it and,
		// when no context is bound to the thread, builds and opens one. The context must exist
		// before the security provider is read below.
		testService.getCurrentSession(); // faz o start da transação

		SecurityProvider securityProvider = testService.getContext().getSecurityProvider();
		// Only the test security provider accepts a user code; other providers are left untouched.
		if (securityProvider instanceof RITestSecurityProvider)
			((RITestSecurityProvider) testService.getContext().getSecurityProvider()).setCdUsuario(getCdUsuarioTest());
	}

	protected Class<? extends PersistenceProvider> getPersistenceProviderClass() {
		return null;
	}

	protected RITestModelService createModelService() {
		return (RITestModelService) resource.getServiceProvider().getService(RITestModelService.class);
	}

	@AfterClass
	public static void close() {
		RIExternalContext.close();

	}

	protected Integer getCodigoSistema() {
		return 216;
	}

	protected String getCdUsuarioTest() {
		return "SAJADM";
	}

	public Class<? extends ServiceProvider> getServiceProviderClass() {
		return DefaultServiceProvider.class;
	}

	public Resource getResource() {
		return resource;
	}

	public ServiceProvider getServiceProvider() {
		return getResource().getServiceProvider();
	}

	public Session getCurrentSession() {
		return testService.getCurrentSession();
	}

	@Override
	public Connection getCurrentConnection() {
		return testService.getCurrentConnection();
	}

	public <T> T find(Class<T> klass, Object key) {
		return testService.find(klass, key);
	}

	public <T> T merge(T object) {
		return testService.merge(object);
	}

	public void persist(Object object) {
		testService.persist(object);
	}

	public <T> T query(Class<T> klass, String query) {
		return testService.query(klass, query);
	}

	public void remove(Object object) {
		testService.remove(object);
	}

	/**
	 * Gera um id para o objeto.
	 */
	public Long generateId(Object object) {
		return testService.generate(object);
	}

	/**
	 * Gera um id para o objeto associado à tabela informada.
	 */
	public Long generateId(Object object, String tableName) {
		return testService.generate(object, tableName);
	}

	public Long generateId(Map<String, Object> idAttributes, String tableName) {
		return testService.generate(idAttributes, tableName);
	}

	/**
	 * Faz o flush no banco de dados
	 */
	public void flush() {
		testService.flush();
	}

	/**
	 * Limpa a sessao atual
	 */
	public void clear() {
		testService.clear();
	}

	/**
	 * Returns the service from the most recent open(), or null before any test has set it up.
	 */
	public static RITestModelService getTestService() {
		return testService;
	}

	public ContextBase getCurrentContext() {
		return getTestService().getContext();
	}

}
