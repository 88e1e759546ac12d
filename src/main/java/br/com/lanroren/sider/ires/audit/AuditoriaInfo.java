/*
 * Mutable holder for one audited operation: system, user and screen codes, table name, operation
 * type, and the new and previous versions of the audited object. The static factories only set the
 * operation type, so every other field starts null and must be filled through the setters before
 * the object reaches an AuditProvider. It implements AudithInformation, which lets
 * SPWAuditProvider pass it directly to Auditoria.
 */
package br.com.lanroren.sider.ires.audit;

import br.com.lanroren.spj.auditoria.AudithInformation;

import java.io.Serializable;

/**
 * Armazena as informacoes de auditoria
 * 
 */
public class AuditoriaInfo implements AudithInformation, Serializable {
	
	private static final long serialVersionUID = -938780367428525621L;

	/**
	 * Selects the branch taken in SPWAuditProvider.audit; UPDATE is the only type that also needs
	 * the previous object.
	 */
	public enum TipoAuditoria { INSERT, UPDATE, DELETE };

	private Integer cdSistema;
	private String cdUsuario;
	private Integer cdTela;
	/**
	 * Fallback table name, read only when no table name can be taken from the audited object
	 * itself.
	 */
	private String nmTabela;
	private TipoAuditoria tpAuditoria;

	private Object auditObject;
	/**
	 * Previous state of the entity, used only for UPDATE; when left null, SPWAuditProvider tries
	 * to load it through the persistence provider.
	 */
	private Object oldAuditObject;
	
	public AuditoriaInfo() { }
	
	public Integer getCdSistema() {
		return cdSistema;
	}

	public void setCdSistema(Integer cdSistema) {
		this.cdSistema = cdSistema;
	}

	public String getCdUsuario() {
		return cdUsuario;
	}

	public void setCdUsuario(String cdUsuario) {
		this.cdUsuario = cdUsuario;
	}

	public Integer getCdTela() {
		return cdTela;
	}

	public void setCdTela(Integer cdTela) {
		this.cdTela = cdTela;
	}

	public TipoAuditoria getTpAuditoria() {
		return tpAuditoria;
	}

	public void setTpAuditoria(TipoAuditoria tpAuditoria) {
		this.tpAuditoria = tpAuditoria;
	}

	public static AuditoriaInfo createForInsert() {
		return createFor(TipoAuditoria.INSERT);
	}

	public static AuditoriaInfo createForDelete() {
		return createFor(TipoAuditoria.DELETE);
	}

	public static AuditoriaInfo createForUpdate() {
		return createFor(TipoAuditoria.UPDATE);
	}
	
	public String getNmTabela() {
		return nmTabela;
	}

	public void setNmTabela(String nmTabela) {
		this.nmTabela = nmTabela;
	}

	public Object getAuditObject() {
		return auditObject;
	}

	public void setAuditObject(Object auditObject) {
		this.auditObject = auditObject;
	}

	public Object getOldAuditObject() {
		return oldAuditObject;
	}

	public void setOldAuditObject(Object oldAuditObject) {
		this.oldAuditObject = oldAuditObject;
	}

	/**
	 * Shared by the three factories; for example, createForUpdate() returns an instance whose type
	 * is UPDATE and whose codes, table and objects are all null.
	 */
	public static AuditoriaInfo createFor(TipoAuditoria tipo) {
		AuditoriaInfo ai = new AuditoriaInfo();
		ai.setTpAuditoria(tipo);
		return ai;
	}

}
