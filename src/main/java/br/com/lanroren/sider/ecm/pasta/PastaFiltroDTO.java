/*
 * Serializable holder of query criteria: a Pasta, a user code and four string flags, with plain
 * accessors and no logic beyond a null-safe name lookup.
 */
package br.com.lanroren.sider.ecm.pasta;

import java.io.Serializable;

public class PastaFiltroDTO implements Serializable {

	private static final long serialVersionUID = -8549039813891554895L;

	private Pasta pasta;

	private String cdUsuario;

	private String flLeitura;

	private String flDocumento;

	private String flPasta;

	private String flPastaPai;

	public Pasta getPasta() {
		return pasta;
	}

	public void setPasta(Pasta pasta) {
		this.pasta = pasta;
	}

	public String getCdUsuario() {
		return cdUsuario;
	}

	public void setCdUsuario(String cdUsuario) {
		this.cdUsuario = cdUsuario;
	}

	public String getFlLeitura() {
		return flLeitura;
	}

	public void setFlLeitura(String flLeitura) {
		this.flLeitura = flLeitura;
	}

	public String getFlDocumento() {
		return flDocumento;
	}

	public void setFlDocumento(String flDocumento) {
		this.flDocumento = flDocumento;
	}

	/**
	 * Retorna o nome da pasta.
	 * 
	 * @return O nome da pasta.
	 * 
	 */
	public String getNmPasta() {
		// Returns null rather than throwing when no folder is set; there is no matching setter, so
		// the name changes only through the held Pasta.
		return pasta == null ? null : pasta.getNmPasta();
	}

	public String getFlPasta() {
		return flPasta;
	}

	public void setFlPasta(String flPasta) {
		this.flPasta = flPasta;
	}

	public String getFlPastaPai() {
		return flPastaPai;
	}

	public void setFlPastaPai(String flPastaPai) {
		this.flPastaPai = flPastaPai;
	}

}
