/*
 * Serializable pair of a Documento and a Versaodoc, the latter held as the latest version.
 */
package com.lanroren.gdoc.dto;

import br.com.lanroren.sider.ecm.documento.Documento;
import br.com.lanroren.sider.ecm.versaodoc.Versaodoc;

import java.io.Serializable;

public class VersaodocDTO implements Serializable {

	private static final long serialVersionUID = 3951077087183066431L;

	/**
	 * Neither field is transient, so serializing this DTO also serializes both objects, and it
	 * fails with NotSerializableException if either one's class is not Serializable.
	 */
	private Documento documento;
	
	private Versaodoc ultimaVersaodoc;
	
	public VersaodocDTO() {
		super();
	}

	public VersaodocDTO(Documento documento, Versaodoc ultimaVersaodoc) {
		super();
		this.documento = documento;
		this.ultimaVersaodoc = ultimaVersaodoc;
	}

	public Documento getDocumento() {
		return documento;
	}

	public void setDocumento(Documento documento) {
		this.documento = documento;
	}

	public Versaodoc getUltimaVersaodoc() {
		return ultimaVersaodoc;
	}

	public void setUltimaVersaodoc(Versaodoc ultimaVersaodoc) {
		this.ultimaVersaodoc = ultimaVersaodoc;
	}
}
