/*
 * Contract that a persistence back end implements to open and close a unit of work, expose its
 * JDBC connection and sequence provider, and carry entity operations. It also tracks a
 * rollback-only flag and whether a container manages the transaction.
 */
package br.com.lanroren.sider.ires.persistence;

import br.com.lanroren.sider.ires.Provider;

import java.sql.Connection;

public interface PersistenceProvider extends Provider {

	public static final String SYSTEM_PROPERTY_NAME = "ires.persistence.provider01.06.01-00";
	
	public Object getCurrentPersistenceManager();
	
	public Connection getCurrentConnection();
	
	public SequenceProvider getSequenceProvider();
	
	public void clear();
	
	public void open();
	
	public void close();

	public <T> T find(Class<T> klass, Object obj);
	
	public <T> T query(Class<T> klass, String query);
	
	public void flush();
	
	public boolean isOpen();
	
	public <T> T merge(T object);
	
	public void persist(Object object);
	
	public void remove(Object object);
	
	public boolean getRollbackOnly();
	
	public void setRollbackOnly();
	
	public boolean isContainerManaged();
	
}
