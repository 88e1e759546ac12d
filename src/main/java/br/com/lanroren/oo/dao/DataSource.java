/*
 * Keeps one JDBC connection for the whole JVM, taken from a container DataSource found by its JNDI
 * name. getConnection builds it on first use and again after it is closed, so every caller shares
 * the same connection, and a close by one caller affects all of them.
 */
package br.com.lanroren.oo.dao;

import java.sql.Connection;
import java.sql.SQLException;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

public class DataSource {

	/**
	 * Shared by all callers; it is replaced only when it is null or already closed.
	 */
	private static Connection connection = null;
	
	private static String DS_JNDI_NAME = "java:/SIDERDS";
	
	public static synchronized Connection getConnection()
	{
		try {
			// A closed connection is rebuilt here, which is why callers can safely call close
			// after each query.
			if( connection == null || connection.isClosed() )
				connection = buildConnection();
		}
		catch (SQLException e) {
			System.err.println("Não foi possível criar a conexão com o banco de dados.");
			throw new RuntimeException(e);
		}
		return connection;
	}
	
	private static Connection buildConnection() throws SQLException
	{
		javax.sql.DataSource ds = getDataSource( DS_JNDI_NAME );
		return ds.getConnection();
	}
	
	private static javax.sql.DataSource getDataSource(String name)
	{
		try {
			Context context = new InitialContext();
			
			return (javax.sql.DataSource) context.lookup(name);
		}
		catch (NamingException e) {
			throw new RuntimeException(e);
		}
	}
	
	public static void close() {
		try {
			// If no connection was ever opened, the resulting exception is caught and only the
			// message is printed.
			connection.close();
		} catch (Exception e) {
			System.err.println( "Erro ao fechar conexão." );
		}
	}

}
