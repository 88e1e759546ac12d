/*
 * AuditProvider that records inserts, updates and deletes through the spj Auditoria API. Calls
 * must come in order: setPersistenceProvider, then beforeAudit to build the AudithManager on a
 * database connection, then any number of audit calls, then afterAudit to flush what was recorded.
 * The audithManager field is shared by all three steps and is replaced on every beforeAudit.
 */
package br.com.lanroren.sider.ires.audit.spw;

import br.com.lanroren.sider.ires.ResourceInfo;
import br.com.lanroren.sider.ires.audit.AuditProvider;
import br.com.lanroren.sider.ires.audit.AuditoriaException;
import br.com.lanroren.sider.ires.audit.AuditoriaInfo;
import br.com.lanroren.sider.ires.persistence.PersistenceProvider;
import br.com.lanroren.sider.ires.util.EntityUtilities;
import br.com.lanroren.sider.ires.util.RIAppConfig;
import br.com.lanroren.spj.auditoria.AudithManager;
import br.com.lanroren.spj.auditoria.Auditoria;
import br.com.lanroren.spj.pdutil.DBType;

import java.sql.Connection;

/**
 * Prover de auditoria da SPW
 * 
 */
public class SPWAuditProvider implements AuditProvider {

	private ResourceInfo resourceInfo;
	private PersistenceProvider persistenceProvider;

	private AudithManager audithManager;
	
	public SPWAuditProvider() { }
	
	/**
	 * Needs persistenceProvider set first. The persistence manager is used directly when it is
	 * already a JDBC Connection; otherwise the provider is asked for its current connection. The
	 * database type comes from RIAppConfig.
	 */
	public void beforeAudit() {
		String strDbType = RIAppConfig.getInstance().getDatabaseType();
		DBType dbType = DBType.valueOf(strDbType);
		Connection conn = null;
		Object persistenceManager = persistenceProvider.getCurrentPersistenceManager();
		if (persistenceManager instanceof Connection) {
			conn = (Connection) persistenceManager;
		} else {
			conn = persistenceProvider.getCurrentConnection();
		}
		this.audithManager = new AudithManager(conn, "", dbType);
	}

	/**
	 * Depends on beforeAudit having run, since audithManager is assigned only there.
	 */
	public void afterAudit() {
		this.audithManager.flush();
	}

	public void audit(AuditoriaInfo info) throws AuditoriaException {
		// The table name is taken from the entity first and from nmTabela second, then
		// upper-cased, so "cliente" becomes "CLIENTE".
		String tableName = EntityUtilities.getTableName(info.getAuditObject());
		if (tableName == null) {
			tableName = info.getNmTabela();
			if (tableName == null) {
				throw new AuditoriaException(info, "O nome da tabela n\u00e3o pode ser nulo.");
			}
		}
		tableName = tableName.toUpperCase();

		Auditoria auditoria = new Auditoria(this.audithManager);
		auditoria.setAudithInformation(info);
		Object objNovo = info.getAuditObject();
		Object idObjNovo = EntityUtilities.getEntityId(objNovo);
		// tpAuditoria must be set, because a switch on a null enum throws NullPointerException.
		switch (info.getTpAuditoria()) {
			case INSERT:
				auditoria.audithInsert(tableName, objNovo, idObjNovo);
				break;
			case UPDATE:
				Object objAntigo = info.getOldAuditObject();
				// When no old object was supplied, the stored copy is looked up by the new
				// object's class and id. If it is still missing, the update cannot be audited and
				// an AuditoriaException is thrown.
				if (objAntigo == null) {
					objAntigo = getPersistenceProvider().find(objNovo.getClass(), idObjNovo);
					if (objAntigo == null) {
						throw new AuditoriaException(info, "Para realizar a auditoria do tipo UPDATE tamb\u00e9m \u00e9 necess\u00e1rio informar o objeto antigo.");
					}
				}
				Object idObjAntigo = EntityUtilities.getEntityId(objAntigo);
				auditoria.audithUpdate(tableName, objNovo, objAntigo, idObjNovo, idObjAntigo);
				break;
			case DELETE:
				auditoria.audithDelete(tableName, objNovo, idObjNovo);
				break;
			default:
				break;
		}
	}

	public String getName() {
		return "Provedor de recurso de auditoria baseado no SPW";
	}

	public ResourceInfo getResourceInfo() {
		return resourceInfo;
	}

	public void setResourceInfo(ResourceInfo resourceInfo) {
		this.resourceInfo = resourceInfo;
	}

	public void setPersistenceProvider(PersistenceProvider persistenceProvider) {
		this.persistenceProvider = persistenceProvider;
	}
	
	public PersistenceProvider getPersistenceProvider() {
		return this.persistenceProvider;
	}
	
}
