/*
 * Key of Usuarioecm wrapping a String user code. Its constructors build it with or without that
 * code, and referenceGet and referenceSet expose the code unchanged.
 */
package br.com.lanroren.sider.ecm.usuario;

import br.com.lanroren.sider.ecm.EcmEntityPK;

public class UsuarioecmPK extends EcmEntityPK {

	private static final long serialVersionUID = 7547132309778207407L;

	/**
	 * Null when the no-argument constructor is used, until a setter assigns it.
	 */
	private String cdUsuario;

	public UsuarioecmPK(String cdUsuario) {
		this.cdUsuario = cdUsuario;
	}

	public UsuarioecmPK() {
	}

	@Override
	public String referenceGet() {
		return this.cdUsuario;
	}

	@Override
	public void referenceSet(String value) {
		this.cdUsuario = value;
	}

	public String getCdUsuario() {
		return this.cdUsuario;
	}

	public void setCdUsuario(String cdUsuario) {
		this.cdUsuario = cdUsuario;
	}

}
