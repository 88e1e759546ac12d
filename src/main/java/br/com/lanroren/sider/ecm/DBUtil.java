/*
 * Static helpers that work on a PersistenceProvider's current connection. They tell whether the
 * database is Oracle, and they read or complete a row of eecmJobConversao. The SQL is assembled
 * with SelectSQL, where each fragment carries the values for its ? placeholders. Checked failures
 * are rethrown unchecked with the cause attached.
 */
package br.com.lanroren.sider.ecm;

import br.com.lanroren.sider.ecm.jobconversao.JobConversao;
import br.com.lanroren.sider.ires.ResourceException;
import br.com.lanroren.sider.ires.persistence.PersistenceProvider;
import br.com.lanroren.sider.sql.SelectSQL;
import br.com.lanroren.sider.sql.factory.SelectSQLFactory;

import java.sql.Date;
import java.sql.SQLException;

public class DBUtil {
	
	/**
	 * Unlike BlobType.isOracle, nothing is cached here: metadata is read on every call, and any
	 * failure becomes a ResourceException.
	 */
	public static boolean isOracle(PersistenceProvider provider){
		
		try {
			
			String productName = provider.getCurrentConnection().getMetaData().getDatabaseProductName();
			
			return productName.toUpperCase().contains("ORACLE");
			
		}catch(Exception e){
			throw new ResourceException(e);
		}
		
	}
	
	public static JobConversao getJobConversao(PersistenceProvider prov,Long cdArquivoDest){
		SelectSQL selectSQL = SelectSQLFactory.getInstance().createSelectSQL();
		
		selectSQL.append("SELECT * \n");
		selectSQL.append("FROM \n");
		selectSQL.append("  eecmJobConversao JC \n");
		selectSQL.append("WHERE \n");
		// The row is selected by destination file code alone, and that value is handed to the
		// query as its only parameter.
		selectSQL.append("  JC.cdArquivoDest = ? \n", new Object[] { cdArquivoDest });
		
		try {
			// Any exception, including one from uniqueResult, is wrapped in a RuntimeException
			// that keeps the cause.
			return selectSQL.uniqueResult(prov.getCurrentConnection(), JobConversao.class);
		}catch(Exception e){
			throw new RuntimeException("Erro ao recuperar Job de conversao", e);
		}
	}
	

	public static void concluiJobConversao(PersistenceProvider prov, JobConversao job){
		// The current time, as a java.sql.Date, becomes the completion date bound to dtConcluido.
		Date dtConcluido = new Date(new java.util.Date().getTime());
		
		SelectSQL selectSQL = SelectSQLFactory.getInstance().createSelectSQL();
		
		selectSQL.append("UPDATE \n");
		selectSQL.append("  eecmJobConversao \n");
		selectSQL.append("SET \n");
		selectSQL.append("  dtConcluido = ? , \n", new Object[] { dtConcluido });
		selectSQL.append("  flConcluido = ? \n", new Object[] { "S"});
		selectSQL.append("WHERE \n");
		// Both key values are read from job, so job must be non-null. The update matches on
		// destination and origin file codes together.
		selectSQL.append("  cdArquivoDest = ? \n",new Object[] { job.getCdArquivoDest() });
		selectSQL.append(" AND cdArquivoOrig = ? \n",new Object[] { job.getCdArquivoOrig() });
		
		try {
			selectSQL.executeUpdate(prov.getCurrentConnection());
		}catch(SQLException sqle){
			throw new RuntimeException("Erro ao concluir Job de conversao", sqle);
		}
	}
	
}
