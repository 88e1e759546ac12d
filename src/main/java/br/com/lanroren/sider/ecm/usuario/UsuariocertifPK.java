/*
 * Key of Usuariocertif holding a String user code. referenceGet and referenceSet return and store
 * that code unchanged, with no numeric conversion.
 */
package br.com.lanroren.sider.ecm.usuario;

import br.com.lanroren.sider.ecm.EcmEntityPK;

public class UsuariocertifPK extends EcmEntityPK {


	private static final long serialVersionUID = -9008813632678054242L;
	
	/**
	 * Null on a new key; only the setter or referenceSet assign it.
	 */
	private String cdUsuario;

	//-----------------------------------------------------------------------------------------
	public String getCdUsuario() {
		return cdUsuario;
	}

	//-----------------------------------------------------------------------------------------
	public void setCdUsuario(String newCdUsuario) {
		this.cdUsuario = newCdUsuario;
	}

	//-----------------------------------------------------------------------------------------
	@Override
	public String referenceGet() {
		return this.cdUsuario;
	}
	
	//-----------------------------------------------------------------------------------------
	@Override
	public void referenceSet(String value) {
		this.cdUsuario = value;
	}

}
