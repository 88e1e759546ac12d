/*
 * Keys a workflow by two integers, a system code and a workflow code, which referenceGet joins
 * into one text reference and referenceSet splits back.
 */
package br.com.lanroren.sider.ecm.fluxo;

import br.com.lanroren.sider.ecm.EcmEntityPK;

public class FluxodocPK extends EcmEntityPK {
	
	private static final long serialVersionUID = 8360449423440005327L;
	
	private Integer cdSistema;
	private Integer cdFluxo;

	
	public FluxodocPK() {
	}
	
	public FluxodocPK(Integer cdSistema, Integer cdFluxo) {
		this.cdSistema = cdSistema;
		this.cdFluxo = cdFluxo;
	}	
	
	/** GETS e SETS */
	
	public Integer getCdSistema() {
		return cdSistema;
	}

	public void setCdSistema(Integer cdSistema) {
		this.cdSistema = cdSistema;
	}

	public Integer getCdFluxo() {
		return cdFluxo;
	}

	public void setCdFluxo(Integer cdFluxo) {
		this.cdFluxo = cdFluxo;
	}

	@Override
	public String referenceGet() {
		return this.join(this.getCdSistema(), this.getCdFluxo());
	}

	@Override
	public void referenceSet(String value) {
		// Position 0 is read as the system code and position 1 as the workflow code, matching the
		// order passed to join; fewer than two parts makes the array access throw.
		String[] values = this.split(value);
		this.setCdSistema(this.toInteger(values[0]));
		this.setCdFluxo(this.toInteger(values[1]));		
	}
	
}
