/*
 * Links one folder and one user through a composite key, and serves as one entry in a Pasta's
 * authorizacoesPasta set. Pasta.possuiPermissao finds an entry by the key's user code, then calls
 * the inherited possuiPermissao on that entry to decide whether a permission is held.
 */
package br.com.lanroren.sider.ecm.pasta;

import br.com.lanroren.sider.ecm.Autpastaentity;
import br.com.lanroren.sider.ecm.EcmEntityPK;
import br.com.lanroren.sider.ecm.spi.Reference;
import br.com.lanroren.sider.ecm.usuario.Usuarioecm;

import java.io.Serializable;

/**
 * The persistent class for the autpastaview database table.
 *
 */
public class Autpastaview extends Autpastaentity implements Serializable {

	private static final long serialVersionUID = 5378761176219407148L;

	private AutpastaviewPK autpastaviewPK;

	private Pasta pasta;

	private Usuarioecm usuario;

	@Override
	public Reference getReference() {
		// getReference and getPK return the same key object, so one key is both this entity's
		// identity and its string reference.
		return getAutpastaviewPK();
	}

	@Override
	public EcmEntityPK getPK() {
		return getAutpastaviewPK();
	}

	public Pasta getPasta() {
		return this.pasta;
	}

	public void setPasta(Pasta pasta) {
		this.pasta = pasta;
	}

	public Usuarioecm getUsuario() {
		return this.usuario;
	}

	public void setUsuario(Usuarioecm usuario) {
		this.usuario = usuario;
	}

	public AutpastaviewPK getAutpastaviewPK() {
		return autpastaviewPK;
	}

	public void setAutpastaviewPK(AutpastaviewPK autpastaviewPK) {
		this.autpastaviewPK = autpastaviewPK;
	}

	/**
	 * Starts from the superclass hash and folds in the key, the folder and the user with
	 * multiplier 31, with a null field counting as 0; setting pasta or usuario can therefore
	 * change the value.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = super.hashCode();
		result = prime * result + ((autpastaviewPK == null) ? 0 : autpastaviewPK.hashCode());
		result = prime * result + ((pasta == null) ? 0 : pasta.hashCode());
		result = prime * result + ((usuario == null) ? 0 : usuario.hashCode());
		return result;
	}

}
