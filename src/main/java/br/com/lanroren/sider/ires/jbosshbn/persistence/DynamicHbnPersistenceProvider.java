package br.com.lanroren.sider.ires.jbosshbn.persistence;

import br.com.lanroren.sider.ires.ResourceException;
import br.com.lanroren.sider.ires.persistence.RIDataSource;
import br.com.lanroren.sider.ires.util.RIAppConfig;

import java.net.URL;
import java.util.Enumeration;
import java.util.Properties;

import org.hibernate.SessionFactory;
import org.hibernate.cfg.Configuration;
import org.hibernate.cfg.Environment;

/**
 * Provider Hibernate padrão (ver ResourceLocator). A fábrica de sessões é montada uma vez com o
 * acesso ao banco do ri.properties (o mesmo do RIDataSource), o dialeto do AppConfig
 * (HibernateDialect) e cada hibernate.cfg.xml do classpath, que prevalecem sobre os anteriores.
 */
public class DynamicHbnPersistenceProvider extends HibernatePersistenceProvider {

	private static SessionFactory sessionFactory;

	public DynamicHbnPersistenceProvider() {
	}

	@Override
	protected SessionFactory getSessionFactory() {
		synchronized (DynamicHbnPersistenceProvider.class) {
			if (sessionFactory == null) {
				sessionFactory = buildSessionFactory();
			}
			return sessionFactory;
		}
	}

	private static SessionFactory buildSessionFactory() {
		try {
			Properties jdbc = new RIDataSource() {
				{
					loadProperties();
				}
			}.getProperties();
			Configuration cfg = new Configuration();
			cfg.setProperty(Environment.DRIVER, jdbc.getProperty("jdbc.driver"));
			cfg.setProperty(Environment.URL, jdbc.getProperty("jdbc.url"));
			cfg.setProperty(Environment.USER, jdbc.getProperty("jdbc.user", ""));
			cfg.setProperty(Environment.PASS, jdbc.getProperty("jdbc.password", ""));
			String dialect = RIAppConfig.getInstance().getHibernateDialect();
			if (dialect != null) {
				cfg.setProperty(Environment.DIALECT, dialect);
			}
			Enumeration<URL> arquivos = Thread.currentThread().getContextClassLoader().getResources("hibernate.cfg.xml");
			while (arquivos.hasMoreElements()) {
				cfg.configure(arquivos.nextElement());
			}
			return cfg.buildSessionFactory();
		} catch (Exception e) {
			throw new ResourceException("Não foi possível criar a fábrica de sessões do Hibernate.", e);
		}
	}

}
