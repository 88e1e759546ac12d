/*
 * Serializable row for one search hit: document code and name, folder, class, author, description
 * and last modification time as text. It is filled through setters and read through getters with
 * no conversion or checks.
 */
package br.com.lanroren.sider.ecm.kmm;

import java.io.Serializable;

public class EcmKmmSearchResult implements Serializable {

	private static final long serialVersionUID = -1248240903972031830L;
	/**
	 * The only non-String field, and nullable.
	 */
	private Long cdDocumento;
	private String nmDocumento;
	private String nmPasta;
	private String nmClassedoc;
	private String nmAutor;
	private String deDocumento;
	/**
	 * Kept as text, so its format is whatever the filling code wrote. Nothing here parses or
	 * orders it.
	 */
	private String dtUltimaModificacao;

	public Long getCdDocumento() {
		return cdDocumento;
	}

	public void setCdDocumento(Long cdDocumento) {
		this.cdDocumento = cdDocumento;
	}

	public String getNmDocumento() {
		return nmDocumento;
	}

	public void setNmDocumento(String nmDocumento) {
		this.nmDocumento = nmDocumento;
	}

	public String getNmPasta() {
		return nmPasta;
	}

	public void setNmPasta(String nmPasta) {
		this.nmPasta = nmPasta;
	}

	public String getNmClassedoc() {
		return nmClassedoc;
	}

	public void setNmClassedoc(String nmClassedoc) {
		this.nmClassedoc = nmClassedoc;
	}

	public String getNmAutor() {
		return nmAutor;
	}

	public void setNmAutor(String nmAutor) {
		this.nmAutor = nmAutor;
	}

	public String getDeDocumento() {
		return deDocumento;
	}

	public void setDeDocumento(String deDocumento) {
		this.deDocumento = deDocumento;
	}

	public String getDtUltimaModificacao() {
		return dtUltimaModificacao;
	}

	public void setDtUltimaModificacao(String dtUltimaModificacao) {
		this.dtUltimaModificacao = dtUltimaModificacao;
	}
}
