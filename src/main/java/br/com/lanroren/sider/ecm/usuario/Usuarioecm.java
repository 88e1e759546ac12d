/*
 * Entity for a user, keyed by a UsuarioecmPK that both getPK and getReference return. The name,
 * email and lock date are plain values with getters and setters.
 */
package br.com.lanroren.sider.ecm.usuario;

import br.com.lanroren.sider.ecm.EcmEntity;
import br.com.lanroren.sider.ecm.EcmEntityPK;
import br.com.lanroren.sider.ecm.spi.Reference;

import java.util.Date;

public class Usuarioecm extends EcmEntity{
	
	/**
	 * Created eagerly so a new user has a non-null key; setUsuarioecmPK swaps the object both
	 * accessors return.
	 */
	private UsuarioecmPK usuarioecmPK = new UsuarioecmPK();
	private String nmUsuario;
	private String deEmail;
	/**
	 * The Date reference is stored and returned as given.
	 */
	private Date dtBloqueio;
	
	@Override
	public EcmEntityPK getPK() {
		return this.usuarioecmPK;
	}
	
	@Override
	public Reference getReference() {
		return this.usuarioecmPK;
	}
	
	public UsuarioecmPK getUsuarioecmPK() {
		return usuarioecmPK;
	}
	public void setUsuarioecmPK(UsuarioecmPK usuarioecmPK) {
		this.usuarioecmPK = usuarioecmPK;
	}
	public String getNmUsuario() {
		return nmUsuario;
	}
	public void setNmUsuario(String nmUsuario) {
		this.nmUsuario = nmUsuario;
	}
	public String getDeEmail() {
		return deEmail;
	}
	public void setDeEmail(String deEmail) {
		this.deEmail = deEmail;
	}
	public Date getDtBloqueio() {
		return dtBloqueio;
	}
	public void setDtBloqueio(Date dtBloqueio) {
		this.dtBloqueio = dtBloqueio;
	}
}
