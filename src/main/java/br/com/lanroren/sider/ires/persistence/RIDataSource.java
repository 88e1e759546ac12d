/*
 * Loads connection settings once from the classpath through the context class loader and registers
 * the driver class named by jdbc.driver. It then opens a new DriverManager connection on every
 * getConnection call, with no pooling. Settings given through setProperties stop the file from
 * being read.
 */
package br.com.lanroren.sider.ires.persistence;

import br.com.lanroren.sider.ires.ResourceException;

import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;
import java.util.logging.Logger;

import javax.sql.DataSource;

/**
 * Implementacao simples de um datasource que faz uso do DriverManager diretamente
 * para a criacao das conexoes. Utiliza o arquivo ri.properties ou testeri.properties
 *
 *
 */
public class RIDataSource implements DataSource {

	/**
	 * Once non-null, this is never reloaded. Setting it through setProperties before the first
	 * connection skips the file lookup and the driver registration.
	 */
	private Properties properties;

	private PrintWriter printWriter;

	protected void loadProperties() {
		if (properties == null) {
			String arquivo = "ri.properties";
			// ri.properties takes precedence, and testeri.properties is tried only when it is
			// absent.
			InputStream in = Thread.currentThread().getContextClassLoader().getResourceAsStream(arquivo);
			if (in == null) {
				arquivo = "testeri.properties";
				in = Thread.currentThread().getContextClassLoader().getResourceAsStream(arquivo);
			}
			if (in == null) {
				throw new ResourceException("O RIDataSource espera que exista um arquivo chamado 'ri.properties' "+
						"ou 'testeri.properties' com as informações de acesso ao banco de dados. O arquivo não foi localizado no classpath.");
			}
			properties = new Properties();
			String jdbcDriver = null;
			try {
				properties.load(in);
				jdbcDriver = properties.getProperty("jdbc.driver");
				// Class.forName loads the driver class so that it can register itself with
				// DriverManager before the first getConnection.
				Class.forName(jdbcDriver);
			} catch (ClassNotFoundException e) {
				throw new ResourceException("A classe do driver JDBC \""+jdbcDriver+"\" não foi localizada. Certifique-se que o JAR do driver JDBC esteja no classpath.", e);
			} catch (IOException e) {
				throw new ResourceException("Erro ao ler o arquivo \""+arquivo+"\".", e);
			} finally {
				try {
					// The stream is closed whether or not loading succeeded.
					in.close();
				} catch (IOException e) {
					/* nada a fazer */
				}
			}
		}
		// This runs on every call, including each getConnection, but only supplies a default
		// writer when none has been set through setLogWriter.
		if (printWriter == null) {
			printWriter = new PrintWriter(System.out);
		}
	}

	public Connection getConnection() throws SQLException {
		loadProperties();
		// Each call opens a new physical connection using jdbc.url, jdbc.user and jdbc.password.
		return DriverManager.getConnection(properties.getProperty("jdbc.url"),
				properties.getProperty("jdbc.user"),
				properties.getProperty("jdbc.password"));
	}

	public Connection getConnection(String username, String password)
			throws SQLException {
		// The given credentials are ignored, and those from the properties are always used.
		return getConnection();
	}

	public PrintWriter getLogWriter() throws SQLException {
		return printWriter;
	}

	/**
	 * 0 means no login timeout is set, and setLoginTimeout does not change it.
	 */
	public int getLoginTimeout() throws SQLException {
		return 0;
	}

	public void setLogWriter(PrintWriter out) throws SQLException {
		printWriter = out;
	}

	public void setLoginTimeout(int seconds) throws SQLException {
		/* nada a fazer */
	}

	public Logger getParentLogger() throws SQLFeatureNotSupportedException {
		throw new SQLFeatureNotSupportedException();
	}

	public boolean isWrapperFor(Class<?> iface) throws SQLException {
		return false;
	}

	public <T> T unwrap(Class<T> iface) throws SQLException {
		return null;
	}

	public Properties getProperties() {
		return properties;
	}

	public void setProperties(Properties properties) {
		this.properties = properties;
	}

}
