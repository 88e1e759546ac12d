/*
 * Lazily created singleton holding two property sets read from the context class loader: the
 * required AppConfig.properties and an optional per-application file named by its ApplicationName
 * entry. Lookups go through getProperty, where the application file overrides the generic one; the
 * named getters and database-type checks are thin wrappers over it. The property sets are static
 * fields filled by the private constructor, which getInstance runs only while no instance exists.
 */
package br.com.lanroren.sider.ires.util;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Classe de configuração da aplicação.
 * 
 */
public class RIAppConfig {

	private static Properties properties;
	private static Properties externalProperties;
	
	private static RIAppConfig instance;
	
	/**
	 * Synchronized so concurrent first callers cannot construct the instance, and load the files,
	 * twice.
	 */
	public static synchronized RIAppConfig getInstance() {
		
		if (instance == null) {
			instance = new RIAppConfig();
		}
		return instance;
		
	}
	
	
	private RIAppConfig() {
		
		//carrega o properties de configuracao da aplicacao
		InputStream is = Thread.currentThread().getContextClassLoader().getResourceAsStream("AppConfig.properties");
		
		if (is != null) {
			
			properties = new Properties();
			
			try {
				properties.load(is);
				
				//Carrega as propriedades da aplicacao em execucao.
				String appName = properties.getProperty("ApplicationName");

				if (appName != null) {
					
					// The file name is the application name followed by AppConfig.properties, e.g.
					// ApplicationName=vendas loads vendasAppConfig.properties; if it is absent
					// nothing more is loaded and no error is raised.
					InputStream externalStream = Thread.currentThread().getContextClassLoader().getResourceAsStream(appName + "AppConfig.properties");
					

					if (externalStream != null) {
						try {
							externalProperties = new Properties();
							externalProperties.load(externalStream);
						} finally {
							externalStream.close();
						}
					}
					
				}
				
			} catch (IOException e) {
				// An IOException from either file aborts construction, so getInstance throws and
				// instance stays null for the next call.
				throw new RuntimeException("Erro ao carregar AppConfig.", e);
			} finally {
				try {
					is.close();
				} catch (IOException e) {
					// ignore
				}
			}
			
		} else {
			throw new RuntimeException("AppConfig n\u00ef\u00bf\u00bdo encontrado.");
		}		
	}
	
	public String getGeraCodigoNoTxDataSource() {
		return getProperty("GeraCodigoNoTxDataSource");
	}
	
	public String getMaxChavesGeraCodigo() {
		return getProperty("MaxChavesGeraCodigo");
	}	
	
	public String getDsJndiName() {
		return getProperty("DsJndi");
	}
	
	public String getDatabaseType() {
		return getProperty("DatabaseType");
	}
	
	/**
	 * Case-insensitive substring test, e.g. oracle11g and Oracle both match; dbType must not be
	 * null.
	 */
	public boolean isOracleDatabaseType(String dbType) {
		
		if (dbType.toUpperCase().indexOf("ORACLE") > -1) {
			return true;
		}
		
		return false;
	}
	
	public boolean isSQLServerDatabaseType(String dbType) {
		
		if (dbType.toUpperCase().indexOf("SQLSERVER") > -1) {
			return true;
		}
		
		return false;
		
	}
	
	public boolean isDB2DatabaseType(String dbType) {
		
		if (dbType.toUpperCase().indexOf("DB2") > -1) {
			return true;
		}
		
		return false;
		
	}	
	
	/**
	 * Reads DatabaseType from configuration, which must be set, since toUpperCase on a null value
	 * throws NullPointerException.
	 */
	public boolean isOracleDatabaseType() {
		
		if (getDatabaseType().toUpperCase().indexOf("ORACLE") > -1) {
			return true;
		}
		
		return false;
		
	}	

	public boolean isSQLServerDatabaseType() {
		
		if (getDatabaseType().toUpperCase().indexOf("SQLSERVER") > -1) {
			return true;
		}
		
		return false;
		
	}	
	
	public boolean isDB2DatabaseType() {
		
		if (getDatabaseType().toUpperCase().indexOf("DB2") > -1) {
			return true;
		}
		
		return false;
		
	}	
	
	public String getSessionFactoryJndiName() {
		return getProperty("SessionFactoryJNDIName");
	}
	
	public String getHibernateDialect() {
		return getProperty("HibernateDialect");
	}
	
	
	public String getApplicationResourcesSufix() {
		return getProperty("ApplicationResourcesSufix");
	}
	
	
	public String getTema() {
		return getProperty("Tema");
	}
	
	
	/**
	 * Returns null when neither file defines the name. A key present in the application file, even
	 * with an empty value, hides the generic one.
	 */
	public String getProperty(String name) {
		
		String value = null;
		
		//primeiro no properties da aplicacao
		if (externalProperties != null) {
			try {
				value = externalProperties.getProperty(name);
			} catch (Exception e2) {
				// ignore
			}
		}

		//tentar o properties genérico se não encontrou
		if (value == null && properties != null) {
			try {
				value = properties.getProperty(name);
			} catch (Exception e2) {
				// ignore
			}
		}
		
		return value;
		
	}
	
}
