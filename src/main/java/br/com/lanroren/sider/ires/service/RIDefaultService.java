/*
 * Base service that holds the context and provider set on it through RIServiceProxy, plus JDBC
 * helpers that read system parameters. getParameters runs one query per name on the context's
 * current connection, and getParameterValue picks one entry from that map. The close methods
 * release statements quietly.
 */
package br.com.lanroren.sider.ires.service;

import br.com.lanroren.sider.ires.ContextBase;
import br.com.lanroren.sider.ires.ResourceException;
import br.com.lanroren.sider.ires.persistence.NoTransaction;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Map;

/**
 * Serviço padrão da infraestrutura
 */
public class RIDefaultService implements Service {

	private ContextBase context;
  
	private ContextBase sharedContext;
  

	private ServiceProvider serviceProvider;
	
	
  
	public ContextBase getContext() {
		return context;
	}

	public ServiceProvider getServiceProvider(){
		return serviceProvider;
	}
	
	public void setContext(ContextBase extendedContext) {
		this.context = extendedContext;
		
	}

	public void setServiceProvider(ServiceProvider serviceProvider){
		this.serviceProvider = serviceProvider;
	} 

	/**
	 * Recupera o contexto auxiliar
	 * @return contexto auxiliar
	 */
	public ContextBase getSharedContext() {
		return sharedContext;
	}

	/**
	 * Atualiza o contexto compartilhado 
	 * @param sharedContext contexto compartilhado
	 */
	public void setSharedContext(ContextBase sharedContext) {
		this.sharedContext = sharedContext;
	}
  
	@NoTransaction
	public String getParameterValue(String parameterName, Integer systemCode) {
		Map<String, String> paramns = getParameters(systemCode, parameterName);
		// Keys are stored upper-cased, so the lookup ignores case; a name with no row yields null.
		return paramns.get(parameterName.toUpperCase());
	}

	@NoTransaction
	public Map<String, String> getParameters(Integer systemCode, String... parameterNames) {
		Map<String, String> paramns = new HashMap<String, String>();

		// The connection belongs to the persistence provider and is not closed here; only the
		// statement and result set are.
		Connection con = getContext().getPersistenceProvider().getCurrentConnection();

		PreparedStatement st = null;
		ResultSet rs = null;
		String sql = "SELECT DP.DEPARAMETRO, VP.VLPARAMETRO " +
		"FROM EPADDEFPARAMETRO DP " +
		"   JOIN EPADVALORPARAMETRO VP ON VP.CDPARAMETRO = DP.CDPARAMETRO " +
		"                             AND VP.CDSISTEMA = ? " +
		"WHERE upper(DP.DEPARAMETRO) = ?";
		
		try { 

			st = con.prepareStatement(sql);

			// The same prepared statement is rebound for each name; with no names the loop is
			// skipped and an empty map comes back.
			for (int i = 0; i < parameterNames.length; i++) {

				// A null systemCode fails on unboxing and surfaces as the ResourceException below.
				st.setInt(1, systemCode);
				st.setString(2, parameterNames[i].toUpperCase());

				rs = st.executeQuery();

				// Only the first matching row per name is kept, e.g. names "a" and "B" that are
				// both found give keys "A" and "B".
				if (rs.next()) {
					paramns.put(rs.getString(1).toUpperCase(), rs.getString(2));
				}
			}
		} catch (Exception e) {
			throw new ResourceException("Erro ao recuperar os parâmetros do banco.");
		}finally{
			close( st, rs );
		}

		return paramns;
	}

	/**
	 *  Fecha o recurso sem necessidade de informar explicitamente o ResultSet.
	 *   
	 * @param statement 
	 */
	public void close( Statement statement ){
		close( statement, null );
	}
	
	/**
	 *  Fecha o recurso informado.
	 *   
	 * @param statement 
	 * @param resultSet
	 */
	public void close( Statement statement, ResultSet resultSet ){
		// The result set is closed before its statement, nulls are skipped, and close failures are
		// ignored so cleanup never throws.
		if ( resultSet != null )
			try {
				resultSet.close();
			} catch (Exception e) {
				// não necessário
			}
		if ( statement != null )
			try {
				statement.close();
			} catch (Exception e) {
				// não necessário
			}
	}


}
