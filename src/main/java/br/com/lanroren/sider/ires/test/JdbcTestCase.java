/*
 * Test base that creates one resource from the provider classes and system code left by
 * loadProperties. It opens an external context before the class's tests and closes it afterwards.
 */
package br.com.lanroren.sider.ires.test;

import br.com.lanroren.sider.ires.DefaultResource;
import br.com.lanroren.sider.ires.Resource;
import br.com.lanroren.sider.ires.ResourceManager;
import br.com.lanroren.sider.ires.util.RIExternalContext;

import org.junit.AfterClass;
import org.junit.BeforeClass;

/**
 * Classe base para testes de classes usando os providers carregados das propriedades.
 *
 */
public class JdbcTestCase extends RITestCase{
	
	static Resource resource;

	@BeforeClass
	public static void beforeAll(){
		
		loadProperties();
		
		resource = (Resource) ResourceManager.create(DefaultResource.class, Integer.valueOf(cdSistema), serviceProviderClass, persistenceProviderClass, securityProviderClass);		

		RIExternalContext.open(resource);
	}
	
	
	@AfterClass
	public static void close(){
		// Pairs with the open in beforeAll.
		RIExternalContext.close();
		
	}


}
