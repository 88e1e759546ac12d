/*
 * Key for Sistemaecm made of a single integer. Its reference string is the decimal text of
 * cdSistema.
 */
package br.com.lanroren.sider.ecm.sistema;

import br.com.lanroren.sider.ecm.EcmEntityPK;

public class SistemaecmPK extends EcmEntityPK {

	private static final long serialVersionUID = 5829097387182999823L;
	private Integer cdSistema;
	
	public SistemaecmPK() {
		super();
	}

	public SistemaecmPK(final Integer cdSistema) {
		this.cdSistema =  cdSistema;
	}
	
	@Override
	public String referenceGet() {
		// Returns null while cdSistema has not been set.
		return cdSistema == null ? null : cdSistema.toString();
	}

	@Override
	public void referenceSet(final String value) {
		// Parsed through the inherited toInteger, while referenceGet uses Integer.toString. For
		// example, 12 goes out as "12" and comes back as 12 only if toInteger reads plain decimal
		// text.
		cdSistema = this.toInteger(value);
	}
	
	public Integer getCdSistema() {
		return cdSistema;
	}

	public void setCdSistema(final Integer cdSistema) {
		this.cdSistema = cdSistema;
	}

	

}
