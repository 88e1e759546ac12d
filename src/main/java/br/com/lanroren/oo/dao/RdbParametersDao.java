/*
 * Reads parameter values for a system code from the database and caches them in memory per
 * instance. getParametroAsString uppercases the name, checks the cache, and on a miss runs the
 * query while holding the DataSource class lock, because the query closes the single shared
 * connection when it finishes.
 */
package br.com.lanroren.oo.dao;

import br.com.lanroren.oo.exception.OOException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Map;

public class RdbParametersDao {
	
	/**
	 * Cache keyed by the uppercased parameter name only, so the same name asked for with a
	 * different system code returns the value cached first.
	 */
	private Map<String,String> prms = new HashMap<String, String>();

	/**
	 * Carregar o parametro como String
	 */
	public String getParametroAsString(String name, int cdSistema) throws OOException
	{
		String prm = "";
		
		// nome do parametro é sempre case insensitive
		name = name.toUpperCase();
		
		prm = prms.get( name );
		
		// An empty cached value is treated as a miss, so a parameter stored as empty text is
		// queried again on every call.
		if( prm == null || prm.isEmpty() )
		{
			try {
				// A conexao e uma so na JVM e cada consulta a fecha: uma consulta por vez.
				synchronized (DataSource.class) {
					prm = getParametroAsStringDoBanco(name, cdSistema);
				}
			} catch (Exception e) {
				// Any failure, including a name with no matching row, reaches the caller as an
				// OOException.
				throw new OOException( e.getMessage(), e );
			}
			
			prms.put( name, prm );
		}
		
		return prm;
	}
	
	private String getParametroAsStringDoBanco(String name, int cdSistema) throws Exception
	{
		Connection con = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			Connection conexao = DataSource.getConnection();
			String sql = getSQLCarregarParametro();
			stmt = conexao.prepareStatement( sql );
			
			int index = 1;
			// Bind order follows the placeholders: the system code first, then the name.
			stmt.setInt( index++, cdSistema );
			stmt.setString( index++, name );
			
			rs = stmt.executeQuery();
			
			// Only the first matching row is used; any further matches are ignored.
			if( rs.next() )
			{
				return rs.getString("VLPARAMETRO");
			}
			
		} finally {
			try {
				rs.close();
			} catch (Exception e) {
			} finally {
				rs = null;
			}
			try {
				stmt.close();
			} catch (Exception e) {
			} finally {
				stmt = null;
			}
			
			// The shared connection is closed after each query, and the next getConnection call
			// opens a new one.
			DataSource.close();
		}

		throw new RuntimeException( "Erro ao carregar o parâmetro: " + name);
	}
	
	private String getSQLCarregarParametro()
	{
		StringBuilder sql = new StringBuilder();
		
		sql.append("\n\tSELECT v.VLPARAMETRO");
		sql.append("\n\tFROM EPADDEFPARAMETRO d");
		sql.append("\n\t\tINNER JOIN EPADVALORPARAMETRO v");
		sql.append("\n\t\t\tON 1=1");
		sql.append("\n\t\t\t\tAND d.CDPARAMETRO = v.CDPARAMETRO");
		sql.append("\n\t\t\t\tAND v.CDSISTEMA = ?");
		sql.append("\n\tWHERE 1=1");
		// The name is matched with LIKE, so any wildcard characters it contains act as a pattern.
		sql.append("\n\t\tAND upper( d.deParametro ) LIKE upper( ? )");
		
		return sql.toString();
	}
	
}
