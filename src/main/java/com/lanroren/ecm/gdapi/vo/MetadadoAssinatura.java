/*
 * Holds one signature found in a document's PDF, or, through the one-argument constructor, just
 * the error message that kept it from being verified. It has getters only, and Serializable lets
 * instances be written out with the standard Java serialization.
 */
package com.lanroren.ecm.gdapi.vo;

import java.io.Serializable;
import java.util.Date;

/**
 * Uma assinatura encontrada no PDF de um documento, ou o erro que impediu a verificação.
 */
public class MetadadoAssinatura implements Serializable {

	private static final long serialVersionUID = 1L;

	private String nomeAssinante;

	private String cpf;

	private Date dataAssinatura;

	private Date dataCarimboDoTempo;

	private String algoritmoHash;

	private String mensagemErro;

	/**
	 * Success form: mensagemErro stays null, so a null getMensagemErro() marks a signature that
	 * was read.
	 */
	public MetadadoAssinatura(String nomeAssinante, String cpf, Date dataAssinatura, Date dataCarimboDoTempo, String algoritmoHash) {
		this.nomeAssinante = nomeAssinante;
		this.cpf = cpf;
		this.dataAssinatura = dataAssinatura;
		this.dataCarimboDoTempo = dataCarimboDoTempo;
		this.algoritmoHash = algoritmoHash;
	}

	/**
	 * Error form: name, CPF, both dates and hash algorithm all stay null.
	 */
	public MetadadoAssinatura(String mensagemErro) {
		this.mensagemErro = mensagemErro;
	}

	public String getNomeAssinante() {
		return nomeAssinante;
	}

	public String getCpf() {
		return cpf;
	}

	public Date getDataAssinatura() {
		return dataAssinatura;
	}

	public Date getDataCarimboDoTempo() {
		return dataCarimboDoTempo;
	}

	public String getAlgoritmoHash() {
		return algoritmoHash;
	}

	public String getMensagemErro() {
		return mensagemErro;
	}
}
