package br.com.lanroren.sider.ires.test;

import br.com.lanroren.sider.ires.ResourceException;
import br.com.lanroren.sider.ires.auth.RISecurityProvider;
import br.com.lanroren.sider.ires.auth.SecurityProvider;
import br.com.lanroren.sider.ires.persistence.JdbcPersistenceProvider;
import br.com.lanroren.sider.ires.persistence.PersistenceProvider;
import br.com.lanroren.sider.ires.service.DefaultServiceProvider;
import br.com.lanroren.sider.ires.service.ServiceProvider;
import br.com.lanroren.sider.ires.util.ThreadLocalContext;

import java.io.InputStream;
import java.sql.Connection;
import java.util.Properties;

/**
 * Base das classes de teste: os providers e o código do sistema do recurso testado.
 */
public class RITestCase {

	protected static Class<? extends PersistenceProvider> persistenceProviderClass;

	protected static Class<? extends ServiceProvider> serviceProviderClass;

	protected static Class<? extends SecurityProvider> securityProviderClass;

	protected static String cdSistema;

	/**
	 * Completa o que a classe de teste não definiu com as chaves teste.* do ri.properties (ou
	 * testeri.properties): teste.cdSistema, teste.persistence.provider, teste.service.provider e
	 * teste.security.provider. Sem a chave: sistema 216, JDBC, DefaultServiceProvider e
	 * RISecurityProvider.
	 */
	@SuppressWarnings("unchecked")
	protected static void loadProperties() {
		Properties properties = new Properties();
		ClassLoader loader = Thread.currentThread().getContextClassLoader();
		InputStream in = loader.getResourceAsStream("ri.properties");
		if (in == null) {
			in = loader.getResourceAsStream("testeri.properties");
		}
		try {
			if (in != null) {
				properties.load(in);
				in.close();
			}
			if (cdSistema == null) {
				cdSistema = properties.getProperty("teste.cdSistema", "216");
			}
			if (persistenceProviderClass == null) {
				persistenceProviderClass = (Class<? extends PersistenceProvider>) Class.forName(properties.getProperty("teste.persistence.provider", JdbcPersistenceProvider.class.getName()));
			}
			if (serviceProviderClass == null) {
				serviceProviderClass = (Class<? extends ServiceProvider>) Class.forName(properties.getProperty("teste.service.provider", DefaultServiceProvider.class.getName()));
			}
			if (securityProviderClass == null) {
				securityProviderClass = (Class<? extends SecurityProvider>) Class.forName(properties.getProperty("teste.security.provider", RISecurityProvider.class.getName()));
			}
		} catch (Exception e) {
			throw new ResourceException("Erro ao carregar as propriedades do teste.", e);
		}
	}

	/**
	 * Conexão do contexto aberto na thread do teste.
	 */
	public Connection getCurrentConnection() {
		return ThreadLocalContext.get(Thread.currentThread()).getPersistenceProvider().getCurrentConnection();
	}

}
