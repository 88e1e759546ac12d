/*
 * Supplies a JDBC connection for a unit of work. The connection comes from a DataSource looked up
 * in JNDI or, when no JNDI is available, from an RIDataSource. getConnection opens it lazily and
 * decides once per connection whether a container transaction owns it. close then commits or rolls
 * back according to the rollbackOnly flag, or only closes the connection when the container owns
 * the transaction. open resets that flag, so the expected order is open, getConnection, an
 * optional setRollbackOnly, and then close. The JNDI context and the default name are static and
 * shared by every instance.
 */
package br.com.lanroren.sider.ires.persistence;

import br.com.lanroren.sider.ires.ResourceException;
import br.com.lanroren.sider.ires.ResourceInfo;
import br.com.lanroren.sider.ires.ResourceLocator;
import br.com.lanroren.sider.ires.util.RIAppConfig;
import br.com.lanroren.sider.ires.util.RIApplicationServer;
import br.com.lanroren.sider.ires.util.ThreadLocalContext;

import java.lang.reflect.Method;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Properties;

import javax.naming.InitialContext;
import javax.naming.NameNotFoundException;
import javax.naming.NamingException;
import javax.naming.NoInitialContextException;
import javax.sql.DataSource;
import javax.transaction.UserTransaction;

public class JdbcPersistenceProvider implements PersistenceProvider {

	/**
	 * This is created lazily and shared by all instances. It is reused for every lookup in
	 * getDataSource.
	 */
	private static InitialContext initialContext;

	/**
	 * This is resolved once and then cached statically, so later configuration changes are not
	 * seen.
	 */
	private static String _dsJndiName;

	private ResourceInfo resourceInfo;

	private Connection currentConnection;

	private boolean rollbackOnly = false;
	
	protected boolean open;

	/**
	 * Set each time a new connection is opened. It tells close whether the container or this class
	 * ends the transaction.
	 */
	protected boolean managedConnection;

	public String getName() {
		return "Provedor de persistencia baseado em DataSource";
	}

	/**
	 * Reads the name from RIAppConfig and ignores any failure there. It falls back to
	 * java:/SIDERDS when the config gives nothing.
	 */
	protected String getDefaultJndiName() {
		if (_dsJndiName == null) {
			try {
				_dsJndiName = RIAppConfig.getInstance().getDsJndiName();
			} catch (Exception e) {}
			if (_dsJndiName == null) {
				_dsJndiName = "java:/SIDERDS";
			}
		}
		return _dsJndiName;
	}

	public DataSource getDataSource() {
		return getDataSource(getDefaultJndiName());
	}
	
	/**
	 * With no JNDI environment available, or none that holds the name, this falls back to an
	 * RIDataSource built from properties files. Any other naming error becomes a ResourceException.
	 */
	public DataSource getDataSource(String dsJndiName) {
		try {
			if(initialContext == null) {
				initialContext = new InitialContext();
			}
			return (DataSource) initialContext.lookup(dsJndiName);
		} catch(NoInitialContextException e) {
			return new RIDataSource();
		} catch(NameNotFoundException e) {
			// A naming service without the name, such as the Jetty JNDI that comes with the
			// WebSocket server, counts as no JNDI too.
			return new RIDataSource();
		} catch(NamingException e) {
			throw new ResourceException("Houve um problema com o servidor de nomes ao localizar o datasource de nome jndi \""+dsJndiName+"\"", e);
		}
	}
	
	public Connection getConnection() throws SQLException {
		// An existing connection is reused until it is closed. close also clears it, so the next
		// call opens a fresh one.
		if (currentConnection == null || currentConnection.isClosed()) {
			currentConnection = getDataSource().getConnection();
			managedConnection = isContainerManaged();
			// Auto-commit is switched off only when no container transaction is active and
			// ThreadLocalContext marks the thread as transactional. In that case the work is
			// committed or rolled back in close.
			if(!managedConnection && isTransactionalThread()) {
				currentConnection.setAutoCommit(false);
			}
			open = true;
		}
		return currentConnection;
	}
	
	/**
	 * Same as getConnection, but the checked SQLException is rethrown as the unchecked
	 * SequenceException, so callers such as SPWGeraCodigo need no throws clause.
	 */
	public Connection getCurrentConnection() {
		try {
			return getConnection();
		} catch (SQLException e) {
			throw new SequenceException(e);
		}
	}

	public SequenceProvider getSequenceProvider() {
		return ResourceLocator.getPersistenceSequenceProvider(getResourceInfo(), this);
	}

	public void clear() {}
	
	public void close() {
		try {
			boolean canClose = (currentConnection != null && !currentConnection
					.isClosed());
			// An unmanaged connection is committed, or rolled back if setRollbackOnly was called,
			// and it is closed even when that step fails. A managed connection is only closed.
			if (!managedConnection) {
				if(canClose) {
					try {
						if(rollbackOnly) {
							currentConnection.rollback();
						} else {
							currentConnection.commit();
						}
					} finally {
						currentConnection.close();
					}
				}
			} else {
				if(canClose) {
					currentConnection.close();
				}
			}
		} catch (Exception e) {
			// Any failure, including one from commit or rollback, is wrapped in a
			// ResourceException.
			throw new ResourceException("Erro ao fechar as conexões.", e);
		} finally {
			// The connection reference and the open flag are cleared even on failure. rollbackOnly
			// is left as it is until the next open.
			currentConnection = null;
			open = false;
		}
	}
	
	/**
	 * A transaction counts as managed only when its JTA status is 0, which is STATUS_ACTIVE in
	 * javax.transaction.Status. The outer catch swallows every exception, including the
	 * ResourceException from the WebSphere branch, so any lookup or reflection failure makes this
	 * return false.
	 */
	public boolean isContainerManaged() {
		boolean managed = false;
		try {
			InitialContext ic = new InitialContext();
			if (RIApplicationServer.isRunningOnWebsphere()) {
				try {
					// On WebSphere the transaction manager is reached by reflection through the
					// Hibernate lookup class, so that class must be on the classpath.
					Object webSphereTransactionManagerLookup = Class.forName("org.hibernate.transaction.WebSphereTransactionManagerLookup").newInstance();
					Method getTransactionManager = webSphereTransactionManagerLookup.getClass().getMethod("getTransactionManager", Properties.class);
					Object transactionManager = getTransactionManager.invoke(webSphereTransactionManagerLookup, new Properties());
					Method getStatus = transactionManager.getClass().getMethod("getStatus");
					Integer status = (Integer) getStatus.invoke(transactionManager);
					managed = (status != null && status == 0);
				} catch (Exception e) {
					throw new ResourceException("A API que contém a classe org.hibernate.transaction.WebSphereTransactionManagerLookup não está no classpath.", e);
				}
			} else {
				// On other servers the UserTransaction is looked up under the JNDI name that
				// RIApplicationServer reports.
				UserTransaction ut = (UserTransaction) ic.lookup(RIApplicationServer.getUserTransactionJndiName());
				managed = (ut != null && ut.getStatus() == 0);
			}
		} catch (Exception e) {}
		return managed;
	}

	public <T> T find(Class<T> klass, Object obj) {
		throw new java.lang.RuntimeException("Método ainda não implementado.");
	}

	public void flush() {}

	public boolean isOpen() {
		return open;
	}

	public <T> T merge(T object) {
		throw new java.lang.RuntimeException("Método ainda não implementado.");
	}

	public void persist(Object object) {
		throw new java.lang.RuntimeException("Método ainda não implementado.");
	}

	public <T> T query(Class<T> klass, String query) {
		throw new java.lang.RuntimeException("Método ainda não implementado.");
	}

	public void remove(Object object) {}

	public void setRollbackOnly() {
		rollbackOnly = true;
	}

	public boolean getRollbackOnly() {
		return rollbackOnly;
	}
	
	/**
	 * Resets the rollback flag left by an earlier unit of work. The connection itself is still
	 * opened lazily by getConnection.
	 */
	public void open() {
		rollbackOnly = false;
		open = true;
	}

	public ResourceInfo getResourceInfo() {
		return resourceInfo;
	}

	public void setResourceInfo(ResourceInfo resourceInfo) {
		this.resourceInfo = resourceInfo;
	}

	protected static boolean isTransactionalThread() {
		return ThreadLocalContext.isTransactional(Thread.currentThread());
	}

	/**
	 * For this provider the persistence manager is the JDBC connection itself.
	 */
	public Object getCurrentPersistenceManager() {
		return getCurrentConnection();
	}
}
