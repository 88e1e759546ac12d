/*
 * Entity with a SistemaecmPK key and two text fields, sgSistema and nmSistema. The key is created
 * at field initialisation and returned by both getPK and getReference. Its reference string is
 * whatever SistemaecmPK.referenceGet produces from cdSistema.
 */
package br.com.lanroren.sider.ecm.sistema;

import br.com.lanroren.sider.ecm.EcmEntity;
import br.com.lanroren.sider.ecm.EcmEntityPK;
import br.com.lanroren.sider.ecm.spi.Reference;

public class Sistemaecm extends EcmEntity {

	private SistemaecmPK sistemaecmPK = new SistemaecmPK();
	private String sgSistema;
	private String nmSistema;

	@Override
	public EcmEntityPK getPK() {
		return sistemaecmPK;
	}

	@Override
	public Reference getReference() {
		return this.sistemaecmPK;
	}

	public SistemaecmPK getSistemaecmPK() {
		return sistemaecmPK;
	}

	public void setSistemaecmPK(final SistemaecmPK sistemaecmPK) {
		this.sistemaecmPK = sistemaecmPK;
	}

	public String getSgSistema() {
		return sgSistema;
	}

	public void setSgSistema(final String sgSistema) {
		this.sgSistema = sgSistema;
	}

	public String getNmSistema() {
		return nmSistema;
	}

	public void setNmSistema(final String nmSistema) {
		this.nmSistema = nmSistema;
	}

}
