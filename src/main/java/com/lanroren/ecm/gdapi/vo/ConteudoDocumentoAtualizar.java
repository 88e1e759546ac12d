/*
 * Serializable request to store a new version of an existing document, named by idArmazenamento.
 * It carries the new file name and the metadata that may change. The document code is parsed from
 * the id with the same rule ConteudoDocumento uses.
 */
package com.lanroren.ecm.gdapi.vo;

import java.io.Serializable;
import java.util.Date;

/**
 * Nova versão de um documento já armazenado (idArmazenamento): os metadados que mudam e o nome do
 * arquivo novo. Nulos mantêm os da versão anterior.
 */
public class ConteudoDocumentoAtualizar implements Serializable {

	private static final long serialVersionUID = 1L;

	private String idArmazenamento;

	/**
	 * Primitive, so it is never null: when it is not set it reads as false instead of meaning
	 * "keep the previous value".
	 */
	private boolean flPublicado;

	private String nomeArquivo;

	private String nmDocumento;

	private String deDocumento;

	private String cdUsuario;

	private Integer nuClassedoc;

	private Date dtCriacao;

	/**
	 * Delegates to the shared parser: "abc_42" gives 42, and a null id gives null.
	 */
	public Long getCdDocumento() {
		return ConteudoDocumento.getCdDocumento(idArmazenamento);
	}

	public String getIdArmazenamento() {
		return idArmazenamento;
	}

	public void setIdArmazenamento(String idArmazenamento) {
		this.idArmazenamento = idArmazenamento;
	}

	public boolean isFlPublicado() {
		return flPublicado;
	}

	public void setFlPublicado(boolean flPublicado) {
		this.flPublicado = flPublicado;
	}

	public String getNomeArquivo() {
		return nomeArquivo;
	}

	public void setNomeArquivo(String nomeArquivo) {
		this.nomeArquivo = nomeArquivo;
	}

	public String getNmDocumento() {
		return nmDocumento;
	}

	public void setNmDocumento(String nmDocumento) {
		this.nmDocumento = nmDocumento;
	}

	public String getDeDocumento() {
		return deDocumento;
	}

	public void setDeDocumento(String deDocumento) {
		this.deDocumento = deDocumento;
	}

	public String getCdUsuario() {
		return cdUsuario;
	}

	public void setCdUsuario(String cdUsuario) {
		this.cdUsuario = cdUsuario;
	}

	public Integer getNuClassedoc() {
		return nuClassedoc;
	}

	public void setNuClassedoc(Integer nuClassedoc) {
		this.nuClassedoc = nuClassedoc;
	}

	public Date getDtCriacao() {
		return dtCriacao;
	}

	public void setDtCriacao(Date dtCriacao) {
		this.dtCriacao = dtCriacao;
	}
}
