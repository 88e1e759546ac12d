/*
 * Generates numeric keys with GeraCodigo from an ordered map of id attributes. The first attribute
 * whose value is null is the one to generate, and the non-null values are passed as the fixed part
 * of the key. The connection comes from a separately configured DataSource, which this class opens
 * and closes itself, or from the persistence provider's current connection, which it leaves open.
 * The generateSet variants also write the new key back into the entity through its setter. The
 * object-based overloads derive the table name and id attributes through EntityUtilities.
 */
package br.com.lanroren.sider.ires.persistence;

import br.com.lanroren.sider.ires.ResourceException;
import br.com.lanroren.sider.ires.ResourceInfo;
import br.com.lanroren.sider.ires.util.EntityUtilities;
import br.com.lanroren.sider.ires.util.RIAppConfig;
import br.com.lanroren.spj.geracodigo.GeraCodigo;
import br.com.lanroren.spj.pdutil.DBType;

import java.lang.reflect.Method;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.sql.DataSource;

/**
 * Implementacao do <code>SequenceProvider</code> que utiliza as classes de geracao de codigo da SPW para obtencao
 * das chaves numericas. 
 *
 *
 */
public class SPWGeraCodigo implements SequenceProvider {
	
	/**
	 * Default for the maximum number of keys. getMaximoChavesGeraCodigo overrides it from the
	 * system property, or else from the app config.
	 */
	private static int MAX_NUM_CHAVES = 7;
	
	/**
	 * Chave da propriedade do sistema que define o numero maximo de chaves do gera codigo.
	 */
	public static String MAX_CHAVES_SYSTEM_PROPERTY = "SPWGeraCodigo.maxNumChaves";

	private static InitialContext initialContext;

	private PersistenceProvider persistenceProvider;

	public SPWGeraCodigo(PersistenceProvider persistenceProvider) {
		this.persistenceProvider = persistenceProvider;
	}

	public Long generate(Map<String,Object> idAttributes, String tableName) {
		Long codigoGerado = null;
		// Order matters because toColumnNames and toColumnValues walk the same map, and their
		// arrays must line up for GeraCodigo.
		if (! (idAttributes instanceof LinkedHashMap)) {
			throw new SequenceException(
					"O atributo 'idAttributes' deve ser obrigatóriamente um LinkedHashMap para manter a ordem dos elementos.");
		}
		Connection conn = null;
		String noTxDsJndiName = RIAppConfig.getInstance().getGeraCodigoNoTxDataSource();
		// A null or blank name means the provider's current connection is used, inside its
		// transaction.
		boolean usingNoTxDs = noTxDsJndiName != null && !noTxDsJndiName.trim().equals("");
		if(usingNoTxDs) {
			DataSource ds = getDataSource(noTxDsJndiName);
			try {
				conn = ds.getConnection();
			} catch (SQLException e) {
				throw new ResourceException("Erro ao pegar a conexão do datasource \""+noTxDsJndiName+"\".", e);
			}
		} else {
			conn = persistenceProvider.getCurrentConnection();
		}
		tableName = tableName.toUpperCase();
		try {
			// If no attribute is null, the SequenceException thrown below is caught by the catch
			// that follows and rewrapped with a generic message.
			String generatedAttributeName = getGeneratedAttributeName(idAttributes);
			if (generatedAttributeName == null) {
				throw new SequenceException("Todos os identificadores já possuem valores.");
			}
			// Names include every key, but values skip nulls. For example, {empresa=3,
			// codigo=null} gives names [empresa, codigo] and values [3].
			String[] columnNames = toColumnNames(idAttributes);
			Object[] columnValues = toColumnValues(idAttributes);
			// The configured database type must match a DBType constant name. Otherwise valueOf
			// throws, and the error surfaces as a SequenceException.
			DBType dbtype = DBType.valueOf(RIAppConfig.getInstance().getDatabaseType());
			GeraCodigo gc = new GeraCodigo(conn, tableName, columnNames, columnValues,
					dbtype, "", true, GeraCodigo.TipoCodigo.NUMERICO, getMaximoChavesGeraCodigo());
			if(usingNoTxDs) {
				// With a separate DataSource, GeraCodigo is told the transaction is not already
				// controlled by the caller.
				gc.setTransacaoJaControlada(false);
			}
			codigoGerado = gc.geraCodigo();
			return codigoGerado;
		} catch (Exception e) {
			throw new SequenceException("Não foi possível gerar a chave.", e);
		} finally {
			// Only the connection opened here is closed. The provider's connection belongs to the
			// provider and stays open.
			if(usingNoTxDs) {
				try {
					conn.close();
				} catch(SQLException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * The setter targeted is for the first attribute whose value is null. With exactly one null
	 * attribute, this is the same attribute generate() fills.
	 */
	public Long generateSet(Object object, Map<String,Object> idAttributes, String tableName) {
		// The whole map is scanned, but only the first null key is kept, matching the attribute
		// that getGeneratedAttributeName picks inside generate.
		String nullFieldName = null;
		Iterator<String> iter = idAttributes.keySet().iterator();
		while (iter.hasNext()) {
			String fieldName = iter.next();
			Object fieldValue = idAttributes.get(fieldName);
			if (fieldValue == null && nullFieldName == null) {
				nullFieldName = fieldName;
			}
		}
		Long id = generate(idAttributes, tableName);
		// The setter goes on the entity when its id getter returns null, and otherwise on the
		// object that getter returns, such as a composite id.
		Method getter = EntityUtilities.getEntityIdGetter(object.getClass(), object);
		if(getter == null) {
			throw new SequenceException("Não foi possível obter o método correto para definir a chave.");
		}
		try {
			Object idObject = getter.invoke(object);
			// The setter name is built JavaBean-style. For example, codigo becomes setCodigo.
			String setterMethodName = "set"+nullFieldName.substring(0,1).toUpperCase()+
				nullFieldName.substring(1);
			Object invokerObject = null;
			if(idObject == null) {
				invokerObject = object;
			} else {
				if(idObject.getClass().isPrimitive()) {
					throw new SequenceException("Não foi possível determinar o objeto alvo para definir o código.");
				} else {
					invokerObject = idObject;
				}
			}
			Method setter = null;
			Object value = null;
			// getMethod matches exact parameter types, so only setters taking boxed Long, Integer
			// or Double are found, tried in that order. If none exists, the NoSuchMethodException
			// becomes a SequenceException.
			try {
				setter = invokerObject.getClass().getMethod(setterMethodName, Long.class);
				value = id;
			} catch(NoSuchMethodException e) {
				try {
					setter = invokerObject.getClass().getMethod(setterMethodName, Integer.class);
					// intValue wraps values above Integer.MAX_VALUE. For example, 3000000000
					// becomes -1294967296.
					value = id.intValue();
				} catch(NoSuchMethodException e1) {
					setter = invokerObject.getClass().getMethod(setterMethodName, Double.class);
					value = id.doubleValue();
				}
			}
			setter.invoke(invokerObject, value);
		} catch(Exception e) {
			throw new SequenceException("Não foi possível definir a chave.", e);
		}
		return id;
	}

	public Long generate(Object object, String tableName) {
		try {
			Map<String,Object> idAttributes = getIdAttributes(object);
			// Any failure, including a SequenceException from the map-based generate, is wrapped
			// once more in a SequenceException.
			return generate(idAttributes, tableName);
		} catch(Exception e) {
			throw new SequenceException("Não foi possível gerar a chave.", e);
		}
	}

	public Long generate(Object object) {
		String tableName = getTableName(object);
		return generate(object, tableName);
	}

	public Long generateSet(Object object) {
		Map<String,Object> idAttributes = getIdAttributes(object);
		String tableName = getTableName(object);
		Long id = generateSet(object, idAttributes, tableName);
		return id;
	}

	public Long generateSet(Object object, String tableName) {
		Map<String,Object> idAttributes = getIdAttributes(object);
		Long id = generateSet(object, idAttributes, tableName);
		return id;
	}

	public String getName() {
		return "Provedor de persistência padrão SPW";
	}

	public ResourceInfo getResourceInfo() {
		return getPersistenceProvider().getResourceInfo();
	}

	/**
	 * Resource info is not stored here. getResourceInfo always reads it from the persistence
	 * provider.
	 */
	public void setResourceInfo(ResourceInfo resourceInfo) {
		// não faz nada
	}

	public PersistenceProvider getPersistenceProvider() {
		return persistenceProvider;
	}

	@SuppressWarnings("unchecked")
	protected String getTableName(Object entity) {
		String tableName = null;
		try {
			tableName = EntityUtilities.getTableName(entity);
		} catch(Exception e) {
			throw new SequenceException("Não foi possível encontrar o nome da tabela ("+tableName+").", e);
		}
		// A null name means EntityUtilities found no table for the entity.
		if (tableName == null) {
			throw new SequenceException("Não foi possível encontrar o nome da tabela ("+tableName+") (deve estar anotada com @Entity).");
		}
		return tableName;
	}

	@SuppressWarnings("unchecked")
	protected Map<String,Object> getIdAttributes(Object entity) {
		return EntityUtilities.getIdAttributes(entity);
	}

	/**
	 * Returns the key of the first null value in iteration order, or null when every attribute has
	 * a value.
	 */
	protected static String getGeneratedAttributeName(Map<String,Object> idAttributes) {
		for (Map.Entry<String,Object> entry : idAttributes.entrySet()) {
			if(entry.getValue() == null) {
				return entry.getKey();
			}
		}
		return null;
	}

	protected String[] toColumnNames(Map<String,Object> idAttributes) {
		return idAttributes.keySet().toArray(new String[idAttributes.size()]);
	}

	protected Object[] toColumnValues(Map<String,Object> idAttributes) {
		ArrayList<Object> valuesList = new ArrayList<Object>();
		Iterator<String> keys = idAttributes.keySet().iterator();
		while(keys.hasNext()) {
			String key = keys.next();
			Object value = idAttributes.get(key);
			if(value != null) {
				valuesList.add(value);
			}
		}
		Object[] values = valuesList.toArray(new Object[valuesList.size()]);
		// Caso a lista contenha apenas um valor nulo (NULL), retorna uma lista vazia
		if(values != null && values.length == 1 && values[0] == null) {
			return new Object[0];
		}
		return values;
	}

	/**
	 * The system property wins over the app config. An unparsable property prints a message and
	 * keeps 7 without consulting the config. For example, "abc" yields 7 even if the config holds
	 * 5.
	 */
	protected int getMaximoChavesGeraCodigo() {
		int max = MAX_NUM_CHAVES;
		String property = System.getProperty(MAX_CHAVES_SYSTEM_PROPERTY);
		String appConfigProperty = null;
		try {
			// Failures reading the app config are ignored, leaving the property unset.
			appConfigProperty = RIAppConfig.getInstance().getMaxChavesGeraCodigo();
		} catch (Exception e) {}
		if(property != null) {
			try {
				max = Integer.parseInt(property);
			} catch (NumberFormatException e) {
				System.out.println("[RI] numero de chaves do gera codigo informado eh invalido.");
			}
		} else if (appConfigProperty != null) {
			try {
				max = Integer.parseInt(appConfigProperty);
			} catch (Exception e) {
				System.out.println("[RI] MaxChavesGeraCodigo nao encontrado no AppConfig.properties.");
			}
		}
		return max;
	}

	/**
	 * Unlike JdbcPersistenceProvider.getDataSource, there is no RIDataSource fallback here. Any
	 * naming error becomes a ResourceException. The InitialContext is created once and shared
	 * statically.
	 */
	static DataSource getDataSource(String jndiName) {
		DataSource ds = null;
		if (initialContext == null) {
			try {
				initialContext = new InitialContext();
			} catch (NamingException e) {
				throw new ResourceException("Impossível criar o InitialContext.", e);
			}
		}
		try {
			ds = (DataSource) initialContext.lookup(jndiName);
		} catch (NamingException e) {
			throw new ResourceException("Erro ao pegar o datasource pelo nome \""+jndiName+"\".", e);
		}
		return ds;
	}

}
