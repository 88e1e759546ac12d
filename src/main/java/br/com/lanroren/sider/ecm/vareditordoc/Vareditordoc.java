/*
 * Entity bean of plain fields, strings plus the Integer cdSistema, whose setters store values
 * without any check, identified by a single-integer VareditordocPK. The constructor installs an
 * empty key so that getPK and getReference return an object before any key value is loaded, and
 * both return that same object.
 */
package br.com.lanroren.sider.ecm.vareditordoc;

import br.com.lanroren.sider.ecm.EcmEntity;
import br.com.lanroren.sider.ecm.EcmEntityPK;
import br.com.lanroren.sider.ecm.spi.Reference;

public class Vareditordoc extends EcmEntity {
	private static final long serialVersionUID = -7412984645084156531L;

	private VareditordocPK vareditordocPK;

	private String nmVareditdoc;

	private String deVareditdoc;

	private String vlVareditdoc;

	private String tpEditor;

	private String flForauso;

	private String deSql;

	private String tpVareditdoc;

	private String nmEntidade;

	private Integer cdSistema;

	/**
	 * Goes through the setter rather than a field initializer; after this the key is non-null
	 * unless setVareditordocPK is later called with null.
	 */
	public Vareditordoc() {
		this.setVareditordocPK(new VareditordocPK());
	}

	public VareditordocPK getVareditordocPK() {
		return vareditordocPK;
	}

	/**
	 * Replacing the key also changes what getPK and getReference return, since neither keeps its
	 * own copy.
	 */
	public void setVareditordocPK(VareditordocPK newvareditordocPK) {
		this.vareditordocPK = newvareditordocPK;
	}

	@Override
	public EcmEntityPK getPK() {
		return this.getVareditordocPK();
	}

	public String getNmVareditdoc() {
		return nmVareditdoc;
	}

	public void setNmVareditdoc(String newNmVareditdoc) {
		this.nmVareditdoc = newNmVareditdoc;
	}

	public String getDeVareditdoc() {
		return deVareditdoc;
	}

	public void setDeVareditdoc(String newDeVareditdoc) {
		this.deVareditdoc = newDeVareditdoc;
	}

	public String getVlVareditdoc() {
		return vlVareditdoc;
	}

	public void setVlVareditdoc(String newVlVareditdoc) {
		this.vlVareditdoc = newVlVareditdoc;
	}

	public String getTpEditor() {
		return tpEditor;
	}

	public void setTpEditor(String newTpEditor) {
		this.tpEditor = newTpEditor;
	}

	public String getFlForauso() {
		return flForauso;
	}

	public void setFlForauso(String newFlForauso) {
		this.flForauso = newFlForauso;
	}

	public String getDeSql() {
		return deSql;
	}

	public void setDeSql(String newDeSql) {
		this.deSql = newDeSql;
	}

	public String getTpVareditdoc() {
		return tpVareditdoc;
	}

	public void setTpVareditdoc(String newTpVareditdoc) {
		this.tpVareditdoc = newTpVareditdoc;
	}

	public String getNmEntidade() {
		return nmEntidade;
	}

	public void setNmEntidade(String newNmEntidade) {
		this.nmEntidade = newNmEntidade;
	}

	public Integer getCdSistema() {
		return cdSistema;
	}

	public void setCdSistema(Integer newCdSistema) {
		this.cdSistema = newCdSistema;
	}

	/**
	 * Reads the field directly while getPK uses the getter; both yield the same instance.
	 */
	@Override
	public Reference getReference() {
		return vareditordocPK;
	}

}
