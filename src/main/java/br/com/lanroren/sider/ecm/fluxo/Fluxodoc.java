/*
 * Describes a workflow with a name and a description, keyed by a system code plus a workflow code.
 * The key object is created with the entity and returned by both getReference and getPK, so
 * replacing it through setFluxodocPK changes what both methods report.
 */
package br.com.lanroren.sider.ecm.fluxo;

import br.com.lanroren.sider.ecm.EcmEntity;
import br.com.lanroren.sider.ecm.EcmEntityPK;
import br.com.lanroren.sider.ecm.spi.Reference;

public class Fluxodoc extends EcmEntity {

	private static final long serialVersionUID = 7165221013862874856L;
	
	private FluxodocPK fluxodocPK = new FluxodocPK();
	private String nmFluxo;
	private String deFluxo;
	
	@Override
	public Reference getReference() {
		return this.fluxodocPK;
	}

	@Override
	public EcmEntityPK getPK() {
		return this.fluxodocPK;
	}
	
	public FluxodocPK getFluxodocPK() {
		return fluxodocPK;
	}

	public void setFluxodocPK(FluxodocPK fluxodocPK) {
		this.fluxodocPK = fluxodocPK;
	}

	public String getNmFluxo() {
		return nmFluxo;
	}

	public void setNmFluxo(String nmFluxo) {
		this.nmFluxo = nmFluxo;
	}

	public String getDeFluxo() {
		return deFluxo;
	}

	public void setDeFluxo(String deFluxo) {
		this.deFluxo = deFluxo;
	}
	
}
