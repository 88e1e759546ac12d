/*
 * Keys a class-workflow link by three integers, written to text in the order system, class number,
 * workflow and read back in that same order.
 */
package br.com.lanroren.sider.ecm.fluxo;

import br.com.lanroren.sider.ecm.EcmEntityPK;

public class ClassedocFluxoPK extends EcmEntityPK {
		
	private static final long serialVersionUID = 5213549102373712140L;
	
	private Integer cdSistema;
	private Integer nuClassedoc;
	private Integer cdFluxo;

	
	@Override
	public String referenceGet() {
		return this.join(cdSistema, nuClassedoc, cdFluxo);
	}

	@Override
	public void referenceSet(String value) {
		// Positions 0 to 2 must match the order of the arguments passed to join above; if split
		// yields fewer than three parts, the array access throws ArrayIndexOutOfBoundsException.
		String[] values = this.split(value);
		this.setCdSistema(toInteger(values[0]));
		this.setNuClassedoc(toInteger(values[1]));
		this.setCdFluxo(toInteger(values[2]));
	}
	
	/** GETS e SETS */

	public Integer getNuClassedoc() {
		return nuClassedoc;
	}

	public void setNuClassedoc(Integer nuClassedoc) {
		this.nuClassedoc = nuClassedoc;
	}

	public Integer getCdFluxo() {
		return cdFluxo;
	}

	public void setCdFluxo(Integer cdFluxo) {
		this.cdFluxo = cdFluxo;
	}

	public Integer getCdSistema() {
		return cdSistema;
	}

	public void setCdSistema(Integer cdSistema) {
		this.cdSistema = cdSistema;
	}
	
}
