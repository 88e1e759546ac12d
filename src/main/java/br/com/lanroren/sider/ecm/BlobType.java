/*
 * A Hibernate binary type that reads and writes byte arrays through Oracle BLOBs when the database
 * is Oracle, and otherwise defers to BinaryType. Oracle detection reads connection metadata once
 * and caches the answer in a static field that every instance shares. To write, set unwraps the
 * pooled connection and statement (JBoss or c3p0 wrappers, or the two raw connection classes) to
 * reach the driver objects. It then fills a temporary oracle.sql.BLOB and binds it with the
 * driver's setBLOB. All Oracle and pool classes are reached by name through reflection, so none of
 * them is needed to compile this class.
 */
package br.com.lanroren.sider.ecm;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.sql.Blob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

import org.hibernate.HibernateException;
import org.hibernate.type.BinaryType;

public class BlobType extends BinaryType  {
	
	private static final long serialVersionUID = 567664531126264256L;
	
	/**
	 * These wrapper class names are compared with the exact runtime class name of the connection
	 * or statement, so a subclass of a wrapper doesn't match.
	 */
	public static final String JBOSS_WRAPPEDCONNECTION = "org.jboss.resource.adapter.jdbc.WrappedConnection";
	
	public static final String JBOSS_WRAPPEDSTATMENT = "org.jboss.resource.adapter.jdbc.WrappedPreparedStatement";
	
	public static final String C3PO_WRAPPEDCONNECTION = "com.mchange.v2.c3p0.impl.NewProxyConnection";
	
	public static final String C3PO_WRAPPEDSTATMENT = "com.mchange.v2.c3p0.impl.NewProxyPreparedStatement";
	
	/**
	 * Cached result of isOracle, where null means not yet checked. Because it is static and
	 * unsynchronized, the first connection examined decides the answer for every later call.
	 */
	private static Boolean ORACLE = null;
	
	@Override
	public Object get(ResultSet rs, String name) throws HibernateException, SQLException {
		Connection con = rs.getStatement().getConnection();

		if (isOracle(con)) {
			// A non-null Blob is copied whole: getBytes is 1-based, and the length is cast to int.
			Blob blob = rs.getBlob(name);
			
			// A SQL NULL column comes back as an empty array, not null.
			if (blob != null)
				return blob.getBytes(1, (int)blob.length());
			else
				return new byte[0];
		} else {
			return super.get(rs, name);
		}
	}

	private static final String EXCEPTION_MSG = "A classe "+BinaryType.class.getName() + " está dando "
		+ "suporte para blob do Oracle somente para o JBoss. Se esta exceção está "
		+ "sendo disparada então esta classe deve ser alterada para funcionar com este "
		+ "servidor de aplicação. ";
	
	@Override
	public void set(PreparedStatement st, Object value, int index) throws HibernateException, SQLException {
		Connection con = st.getConnection();
		
		// Connections of these two classes are used as they are. The same flag later makes the
		// statement be used without unwrapping too.
		boolean isOracleRAWConnection = con.getClass().getName().equals("oracle.jdbc.driver.T4CConnection") ||
				con.getClass().getName().equals("br.com.lanroren.sider.ires.jbosshbn.persistence.RIHibernateConnection");
		
		if (isOracle(con)) {
			
			try {
				if (value != null) {
					System.out.println(con.getClass().getName());
					String JBOSS_WRAPPEDCONNECTION_JDK5 = "org.jboss.resource.adapter.jdbc.jdk5.WrappedConnectionJDK5";
					Object oracleCon;
					if (isOracleRAWConnection) {
						oracleCon = con;						
					} else if (JBOSS_WRAPPEDCONNECTION.equals(con.getClass().getName())|| JBOSS_WRAPPEDCONNECTION_JDK5.equals(con.getClass().getName())) {
						// JBoss wrappers hand out the driver connection through
						// getUnderlyingConnection.
						Method jbossGetCon = con.getClass().getMethod("getUnderlyingConnection");
						oracleCon = jbossGetCon.invoke(con);
					} else if (C3PO_WRAPPEDCONNECTION.equals(con.getClass().getName())) {
						// c3p0 proxies keep the driver connection in a private field named inner,
						// which is read after setAccessible.
						Field field = con.getClass().getDeclaredField("inner");
						field.setAccessible(true);
						oracleCon = (Connection) field.get(con);
					} else {
						throw new RuntimeException(EXCEPTION_MSG + "A classe de conexão não suportada é "+con.getClass().getName());
					}
					Integer durableSession = new Integer(1);
					Class oracleBLOB = Class.forName("oracle.sql.BLOB");
					
					System.out.println("Classe do Oracle = " + oracleCon.getClass().getName());
					Method createTemporary = oracleBLOB.getMethod("createTemporary", Connection.class, boolean.class, int.class);
					// createTemporary is looked up with the signature (Connection, boolean, int)
					// and invoked statically with a null target, passing false and 1.
					Object blob = createTemporary.invoke(null, oracleCon, new Boolean(false),  durableSession);
					Integer mode_readwrite = new Integer(1);
					// The BLOB is opened with mode 1, and the whole byte array is written in one
					// call. value must be a byte[], or the cast throws ClassCastException, which
					// none of the catches below handles.
					blob.getClass().getMethod("open", int.class).invoke(blob, mode_readwrite);
					 OutputStream out = (OutputStream)blob.getClass().getMethod("getBinaryOutputStream").invoke(blob);
					out.write((byte[])value);
					out.flush();
					out.close();
					// The BLOB is closed only after its output stream has been flushed and closed.
					blob.getClass().getMethod("close").invoke(blob);
					
					Object oracleSt = null;
					String JBOSS_WRAPPEDSTATMENT_JDK5 = "org.jboss.resource.adapter.jdbc.jdk5.WrappedPreparedStatementJDK5";
					if (isOracleRAWConnection) {
						oracleSt = st;
					} else if (JBOSS_WRAPPEDSTATMENT.equals(st.getClass().getName()) || JBOSS_WRAPPEDSTATMENT_JDK5.equals(st.getClass().getName())) {
						Method jbossGetSt = st.getClass().getMethod("getUnderlyingStatement");
						oracleSt = jbossGetSt.invoke(st);
					} else if (C3PO_WRAPPEDSTATMENT.equals(st.getClass().getName())) {
						Field field = st.getClass().getDeclaredField("inner");
						field.setAccessible(true);
						oracleSt = field.get(st);
					} else {
						throw new RuntimeException(EXCEPTION_MSG + "A classe de conexão não suportada é "+st.getClass().getName());
					}
					System.out.println("PreparedStatment do JBoss = " + oracleSt.getClass().getName());
					// getMethod needs exact parameter types, so the statement class must declare
					// setBLOB(int, X), where X is the BLOB's own runtime class.
					Method setBlobMethod = oracleSt.getClass().getMethod("setBLOB", int.class, blob.getClass());
					if (!setBlobMethod.isAccessible())
						setBlobMethod.setAccessible(true);
					setBlobMethod.invoke(oracleSt, new Integer(index), blob);
				} else {
					// A null value binds SQL NULL of type BLOB on the statement exactly as given,
					// without unwrapping.
					Method setBlobMethod = st.getClass().getMethod("setNull", int.class, int.class);
					setBlobMethod.invoke(st, new Integer(index), new Integer(Types.BLOB));
				}
			} catch (SecurityException e) {
				// Each reflective or I/O failure becomes a RuntimeException whose message is
				// EXCEPTION_MSG followed by the original message text.
				throw new RuntimeException(EXCEPTION_MSG + "Original exception = " +e.getMessage());
			} catch (NoSuchMethodException e) {
				throw new RuntimeException(EXCEPTION_MSG + "Original exception = " +e.getMessage());
			} catch (IllegalArgumentException e) {
				throw new RuntimeException(EXCEPTION_MSG + "Original exception = " +e.getMessage());
			} catch (IllegalAccessException e) {
				throw new RuntimeException(EXCEPTION_MSG + "Original exception = " +e.getMessage());
			} catch (InvocationTargetException e) {
				throw new RuntimeException(EXCEPTION_MSG + "Original exception = " +e.getMessage());
			} catch (ClassNotFoundException e) {
				throw new RuntimeException(EXCEPTION_MSG + "Original exception = " +e.getMessage());
			} catch (IOException e) {
				throw new RuntimeException(EXCEPTION_MSG + "Original exception = " +e.getMessage());
			} catch (NoSuchFieldException e) {
				throw new RuntimeException(EXCEPTION_MSG + "Original exception = " +e.getMessage());
			}
		} else {
			super.set(st, value, index);
		}
	}
	
	public String getName(){
		return "sp_blob";
	}
	
	public boolean isOracle(Connection con){
		// Only the first call reads metadata. If that fails, the stack trace is printed and false
		// is cached, so every later call also takes the non-Oracle path.
		if(ORACLE == null){
			try {
				String productName = con.getMetaData().getDatabaseProductName();
				ORACLE = new Boolean(productName.toUpperCase().contains("ORACLE"));
				
			}catch(Exception e){
				ORACLE = false;
				e.printStackTrace();
			}
		}
		return ORACLE;
	}
}
