/*
 * Links a document class to a workflow. The entity is identified by its composite key, which both
 * getPK and getReference return, and it carries the linked Classedoc and Fluxodoc objects
 * alongside. All three objects are created with the entity, so each getter returns a non-null
 * object until a setter replaces it.
 */
package br.com.lanroren.sider.ecm.fluxo;

import br.com.lanroren.sider.ecm.EcmEntity;
import br.com.lanroren.sider.ecm.EcmEntityPK;
import br.com.lanroren.sider.ecm.classedoc.Classedoc;
import br.com.lanroren.sider.ecm.spi.Reference;

public class ClassedocFluxo extends EcmEntity {

	private static final long serialVersionUID = -903917377745048306L;
	
	private ClassedocFluxoPK classedocFluxoPK = new ClassedocFluxoPK();		
	private Classedoc classedoc = new Classedoc();
	private Fluxodoc fluxodoc = new Fluxodoc();
	
	@Override
	public Reference getReference() {
		return this.classedocFluxoPK;
	}

	@Override
	public EcmEntityPK getPK() {
		return this.classedocFluxoPK;
	}
	
	/** GETS e SETS */
	
	public ClassedocFluxoPK getClassedocFluxoPK() {
		return classedocFluxoPK;
	}

	public void setClassedocFluxoPK(ClassedocFluxoPK classedocFluxoPK) {
		this.classedocFluxoPK = classedocFluxoPK;
	}

	public Classedoc getClassedoc() {
		return classedoc;
	}

	public void setClassedoc(Classedoc classedoc) {
		this.classedoc = classedoc;
	}

	public Fluxodoc getFluxodoc() {
		return fluxodoc;
	}

	public void setFluxodoc(Fluxodoc fluxodoc) {
		this.fluxodoc = fluxodoc;
	}

}
