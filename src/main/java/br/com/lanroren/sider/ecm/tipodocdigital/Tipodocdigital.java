/*
 * Entity for a digital document type, identified by a TipodocdigitalPK. getPK and getReference
 * both return that same key object, so the entity's identity and its reference both come from the
 * single code held in the key. The other fields are plain values passed through getters and
 * setters without checks.
 */
package br.com.lanroren.sider.ecm.tipodocdigital;

import br.com.lanroren.sider.ecm.EcmEntity;
import br.com.lanroren.sider.ecm.EcmEntityPK;
import br.com.lanroren.sider.ecm.spi.Reference;

public class Tipodocdigital extends EcmEntity {

	private static final long serialVersionUID = 3334539552781196051L;
		
	/**
	 * Created eagerly so that a new entity returns a non-null key from getPK and getReference
	 * until setTipodocdigitalPK replaces it.
	 */
	private TipodocdigitalPK tipodocdigitalPK = new TipodocdigitalPK();
		
	private Integer cdGrupodoc;
	private String deTipodocdigital;
	/**
	 * The fl fields are Strings stored exactly as given; no default is applied, unlike
	 * Tipounidadearq.setFlForauso.
	 */
	private String flFormulario;
	private String flForauso;
	private String deXml;

	private String flEntregrequerente;
	
	@Override
	public EcmEntityPK getPK() {
		return tipodocdigitalPK;
	}
		
	//------------------------------------------------------------------------------------------
	public TipodocdigitalPK getTipodocdigitalPK() {
		return tipodocdigitalPK;
	}
	
	//------------------------------------------------------------------------------------------
	public void setTipodocdigitalPK(TipodocdigitalPK tipodocdigitalPK) {
		// Both getPK and getReference read this field, so they return whatever object is set here,
		// null included.
		this.tipodocdigitalPK = tipodocdigitalPK;
	}
	
	//------------------------------------------------------------------------------------------
	@Override
	public Reference getReference() {
		// The key doubles as the Reference, which the compiler accepts because TipodocdigitalPK is
		// an EcmEntityPK.
		return getTipodocdigitalPK();
	}

	//------------------------------------------------------------------------------------------
	public String getDeTipodocdigital() {
		return deTipodocdigital;
	}

	//------------------------------------------------------------------------------------------
	public void setDeTipodocdigital(String newDeTipodocdigital) {
		this.deTipodocdigital = newDeTipodocdigital;
	}

	//------------------------------------------------------------------------------------------
	public String getFlFormulario() {
		return flFormulario;
	}

	//------------------------------------------------------------------------------------------
	public void setFlFormulario(String newFlFormulario) {
		this.flFormulario = newFlFormulario;
	}
	
	//------------------------------------------------------------------------------------------
	public String getDeXml() {
		return deXml;
	}
	
	//------------------------------------------------------------------------------------------
	public void setDeXml(String deFolhaestilo) {
		// The argument is stored in deXml, which getDeXml returns.
		this.deXml = deFolhaestilo;
	}

	
	//------------------------------------------------------------------------------------------
	public String getFlForauso() {
		return flForauso;
	}

	//------------------------------------------------------------------------------------------
	public void setFlForauso(String flForauso) {
		this.flForauso = flForauso;
	}

	//------------------------------------------------------------------------------------------
	public Integer getCdGrupodoc() {
		return cdGrupodoc;
	}

	//------------------------------------------------------------------------------------------
	public void setCdGrupodoc(Integer cdGrupodoc) {
		this.cdGrupodoc = cdGrupodoc;
	}	
	
	//------------------------------------------------------------------------------------------
	public String getFlEntregrequerente() {
		return flEntregrequerente;
	}

	//------------------------------------------------------------------------------------------
	public void setFlEntregrequerente(String flEntregrequerente) {
		this.flEntregrequerente = flEntregrequerente;
	}
	
	
	
}
