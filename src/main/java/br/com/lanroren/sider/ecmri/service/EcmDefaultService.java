/*
 * Base for ECM services: it keeps its own context, an optional shared context and a service
 * provider, and routes all Hibernate access through one of those contexts. Subclasses use its
 * helpers to read nullable JDBC columns as wrapper objects, to drop duplicate entities while
 * keeping order, and to close JDBC resources quietly. insert draws a new number from the sequence
 * provider, writes it into the entity's key object by reflection, then saves and flushes in the
 * current session.
 */
package br.com.lanroren.sider.ecmri.service;

import br.com.lanroren.sider.ecm.EcmEntity;
import br.com.lanroren.sider.ecm.EcmEntityPK;
import br.com.lanroren.sider.ecm.exception.EcmException;
import br.com.lanroren.sider.ecm.spi.ReferenceFactory;
import br.com.lanroren.sider.ires.ContextBase;
import br.com.lanroren.sider.ires.ResourceException;
import br.com.lanroren.sider.ires.jbosshbn.persistence.HibernatePersistenceProvider;
import br.com.lanroren.sider.ires.persistence.SequenceProvider;
import br.com.lanroren.sider.ires.service.Service;
import br.com.lanroren.sider.ires.service.ServiceProvider;
import br.com.lanroren.sider.util.StringUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.sql.Blob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

import org.hibernate.Query;
import org.hibernate.Session;

public abstract class EcmDefaultService implements Service {

	private ContextBase context;

	/**
	 * When set, this context is used for persistence instead of the service's own context.
	 */
	private ContextBase sharedContext;

	private ServiceProvider serviceProvider;

	@Override
	public ContextBase getContext() {
		return context;
	}

	@Override
	public ServiceProvider getServiceProvider() {
		return serviceProvider;
	}

	public ContextBase getSharedContext() {
		return sharedContext;
	}

	@Override
	public void setContext(ContextBase context) {
		this.context = context;
	}

	@Override
	public void setServiceProvider(ServiceProvider serviceProvider) {
		this.serviceProvider = serviceProvider;
	}

	public void setSharedContext(ContextBase sharedContext) {
		this.sharedContext = sharedContext;
	}

	public ReferenceFactory getReferenceFactory() {
		try {
			// The registry is queried with a fixed key and the class loaded by name; a
			// ClassNotFoundException from that load is rethrown as a ResourceException.
			return (ReferenceFactory) getServiceProvider().getResource()
					.getRegistry()
					.get("sider.ecm.reference.factory", Class.forName("br.com.lanroren.sider.ecm.SiderReferenceFactory"));
		} catch (ClassNotFoundException e) {
			throw new ResourceException("ReferenceFactory não encontrada.", e);
		}
	}

	protected HibernatePersistenceProvider getHibernatePersistenceProvider() {

		// The shared context wins whenever it is non-null, so services given the same shared
		// context work through its persistence provider.
		if (sharedContext != null) {
			return (HibernatePersistenceProvider) getSharedContext()
					.getPersistenceProvider();
		}

		return (HibernatePersistenceProvider) getContext()
				.getPersistenceProvider();

	}

	protected Query getNamedQuery(String nome) {
		return getHibernatePersistenceProvider().getNamedQuery(nome);
	}

	protected <T> T get(Class<?> entityClass, Object pk) {
		return (T) getHibernatePersistenceProvider().find((Class<Object>) entityClass, pk);
	}

	/**
	 * The HashSet relies on the entities' equals and hashCode; only the first occurrence is kept,
	 * in input order, e.g. [a, b, a] gives [a, b]. A null list returns null and an empty list
	 * returns an empty list.
	 */
	protected <T extends EcmEntity> List<T> removeDuplicates(
			List<T> data) {

		HashSet<T> retornoNaoOrdenado = new HashSet<T>(0);
		List<T> result = new ArrayList<T>();

		if (data != null) {
			for (int i = 0; i < data.size(); i++) {
				if (retornoNaoOrdenado.add(data.get(i)))
					result.add(data.get(i));
			}
			return result;
		}
		return null;
	}

	protected Double getDouble(ResultSet resultSet, String nmColuna)
			throws SQLException {

		// JDBC returns 0 for SQL NULL here, so wasNull is checked to return null instead; the
		// other typed getters below follow the same pattern.
		Double vlColuna = resultSet.getDouble(nmColuna);

		if (resultSet.wasNull())
			vlColuna = null;

		return vlColuna;
	}

	protected Integer getInteger(ResultSet resultSet, String nmColuna)
			throws SQLException {

		Integer vlColuna = resultSet.getInt(nmColuna);

		if (resultSet.wasNull())
			vlColuna = null;

		return vlColuna;
	}

	protected Long getLong(ResultSet resultSet, String nmColuna)
			throws SQLException {

		Long vlColuna = resultSet.getLong(nmColuna);

		if (resultSet.wasNull())
			vlColuna = null;

		return vlColuna;
	}

	protected Float getFloat(ResultSet resultSet, String nmColuna)
			throws SQLException {

		Float vlColuna = resultSet.getFloat(nmColuna);

		if (resultSet.wasNull())
			vlColuna = null;

		return vlColuna;
	}

	protected String getString(ResultSet resultSet, String nmColuna)
			throws SQLException {

		String vlColuna = resultSet.getString(nmColuna);

		if (resultSet.wasNull())
			vlColuna = null;

		return vlColuna;
	}

	protected Date getDate(ResultSet resultSet, String nmColuna)
			throws SQLException {

		Date vlColuna = resultSet.getDate(nmColuna);

		if (resultSet.wasNull())
			vlColuna = null;

		return vlColuna;
	}

	protected byte[] getByte(ResultSet resultSet, String nmColuna)
			throws SQLException {

		byte[] vlColuna = resultSet.getBytes(nmColuna);

		if (resultSet.wasNull())
			vlColuna = null;

		return vlColuna;

	}
	
	protected byte[] getBlob(ResultSet resultSet, String nmColuna)
			throws SQLException {
		
		Blob blob = resultSet.getBlob(nmColuna);

        if (resultSet.wasNull())
        	 return null;

		// Blob positions start at 1, so this reads the whole value from its first byte.
		return blob.getBytes(1, (int) blob.length());

	}

	public <T extends EcmEntity> T insert(T entidade, String nmTabela, String nmPk)
			throws EcmException {

		if (entidade == null) {
			throw new IllegalArgumentException(
					"O parâmetro entidade deve ser diferente de null");
		}

		if (StringUtil.isNullOrBlank(nmTabela)) {
			throw new IllegalArgumentException(
					"O parâmetro nmTabela deve ser diferente de vazio ou null");
		}

		if (StringUtil.isNullOrBlank(nmPk)) {
			throw new IllegalArgumentException(
					"O parâmetro nmPk deve ser diferente de vazio ou null");
		}

		org.hibernate.Session session = getHibernatePersistenceProvider()
				.getCurrentSession();

		SequenceProvider sqp = getHibernatePersistenceProvider()
				.getSequenceProvider();

		// The key value is drawn from the sequence provider for this entity and table before any
		// reflection takes place.
		Long codigo = sqp.generate(entidade, nmTabela);

		String vlPK = String.valueOf(codigo);

		try {

			// nmPk must look like "key.attribute", e.g. "id.cdDoc": getId() is called on the
			// entity, then getCdDoc and setCdDoc on the key it returns. Without a dot, indexOf
			// gives -1 and substring throws.
			int posPonto = nmPk.indexOf(".");
			String nmMethodPK = nmPk.substring(0, posPonto);
			nmMethodPK = "get".concat(primeiraLetraMaiuscula(nmMethodPK));

			Method metodoPK = entidade.getClass().getMethod(nmMethodPK);

			EcmEntityPK pk = (EcmEntityPK) metodoPK.invoke(entidade);

			String nmAtributoPK = nmPk.substring(posPonto + 1, nmPk.length());

			nmAtributoPK = primeiraLetraMaiuscula(nmAtributoPK);

			Method atributoGetPK = pk.getClass().getMethod(
					"get".concat(nmAtributoPK));

			// The setter is looked up with the getter's return type, so its parameter type must
			// match that type exactly.
			Class vlTipo = atributoGetPK.getReturnType();

			Method atributoSetPK = pk.getClass().getMethod(
					"set".concat(nmAtributoPK), vlTipo);

			// The types are compared with both the wrapper and the primitive classes; any other
			// type is rejected.
			if (vlTipo == Integer.class || vlTipo == int.class) {
				// The number goes through a string; a value beyond int range throws
				// NumberFormatException, which is an IllegalArgumentException and so is caught
				// below.
				atributoSetPK.invoke(pk,
						Integer.valueOf(vlPK));
			} else if (vlTipo == Long.class || vlTipo == long.class) {
				atributoSetPK.invoke(pk,
						Long.valueOf(vlPK));
			} else {
				throw new IllegalArgumentException(
						"Tipo da chave não suportado: " + vlTipo.getName());
			}

		} catch (SecurityException e) {
			// Each reflective failure is printed and rethrown as an EcmException carrying only the
			// message; the original exception is not attached.
			e.printStackTrace();
			throw new EcmException(e.getMessage());
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
			throw new EcmException(e.getMessage());
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			throw new EcmException(e.getMessage());
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			throw new EcmException(e.getMessage());
		} catch (InvocationTargetException e) {
			e.printStackTrace();
			throw new EcmException(e.getMessage());
		}

		// Flushing right after save sends the insert to the database now, so constraint errors
		// surface inside this call.
		session.save(entidade);
		session.flush();

		return entidade;
	}

	private String primeiraLetraMaiuscula(String nmAtributoPK) {
		// Upper-cases only the first character, e.g. "cdDoc" becomes "CdDoc"; an empty string
		// makes substring throw.
		return new StringBuilder(String.valueOf(nmAtributoPK.substring(0, 1).toUpperCase())).append(nmAtributoPK.substring(1)).toString();
	}

	/**
	 * Close connections 
	 */
	protected void close(ResultSet rs, PreparedStatement pstmt, Connection con){
		// Each close has its own try, so a null argument or a failing close does not stop the
		// others from being closed.
		try{rs.close();}catch(Exception e){}
		try{pstmt.close();}catch(Exception e){}
		try{con.close();}catch(Exception e){}
	}
	
	/**
	 * Close connections 
	 */
	protected void close(PreparedStatement pstmt, Connection con){
		// The null result set makes the first close fail, and that failure is swallowed.
		close(null, pstmt, con);
	}
	
}
