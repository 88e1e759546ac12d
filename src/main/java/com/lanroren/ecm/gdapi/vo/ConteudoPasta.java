/*
 * Serializable folder description, used both to request a new folder and to report an existing
 * one. toConteudoPasta converts a stored Pasta, whose flags are "S"/"N" text, into this form with
 * booleans. The two creation options apply only to new folders.
 */
package com.lanroren.ecm.gdapi.vo;

import br.com.lanroren.sider.ecm.pasta.Pasta;

import java.io.Serializable;

/**
 * Uma pasta do GDoc: a que se cria (armazenePasta) ou a que se lê (obterPasta).
 */
public class ConteudoPasta implements Serializable {

	private static final long serialVersionUID = 1L;

	private String nmPasta;

	private String dePasta;

	private Long cdPastaSuperior;

	private Integer cdSistema;

	/**
	 * Boolean form of the stored "S"/"N" flag; any value other than "S" reads as false.
	 */
	private boolean flRestrita;

	private boolean flExcluido;

	/** Recusa a criação quando já existe pasta de mesmo nome sob a mesma superior. */
	private boolean validaNome;

	/** A nova pasta recebe as permissões da pasta superior. */
	private boolean copiarPermissoes;

	/**
	 * Copies name, description, parent, system and the two flags. validaNome and copiarPermissoes
	 * are not copied and stay false, because they control creation, not a stored folder. A null
	 * pasta throws NullPointerException.
	 */
	public static ConteudoPasta toConteudoPasta(Pasta pasta) {
		ConteudoPasta conteudo = new ConteudoPasta();
		conteudo.setNmPasta(pasta.getNmPasta());
		conteudo.setDePasta(pasta.getDePasta());
		conteudo.setCdPastaSuperior(pasta.getCdPastasuperior());
		conteudo.setCdSistema(pasta.getCdSistema());
		// Comparing from the literal means a null flag gives false instead of throwing; for
		// example "S" gives true, while "N" and null give false.
		conteudo.setFlRestrita("S".equals(pasta.getFlRestrita()));
		conteudo.setFlExcluido("S".equals(pasta.getFlExcluido()));
		return conteudo;
	}

	public String getNmPasta() {
		return nmPasta;
	}

	public void setNmPasta(String nmPasta) {
		this.nmPasta = nmPasta;
	}

	public String getDePasta() {
		return dePasta;
	}

	public void setDePasta(String dePasta) {
		this.dePasta = dePasta;
	}

	public Long getCdPastaSuperior() {
		return cdPastaSuperior;
	}

	public void setCdPastaSuperior(Long cdPastaSuperior) {
		this.cdPastaSuperior = cdPastaSuperior;
	}

	public Integer getCdSistema() {
		return cdSistema;
	}

	public void setCdSistema(Integer cdSistema) {
		this.cdSistema = cdSistema;
	}

	public boolean isFlRestrita() {
		return flRestrita;
	}

	public void setFlRestrita(boolean flRestrita) {
		this.flRestrita = flRestrita;
	}

	public boolean isFlExcluido() {
		return flExcluido;
	}

	public void setFlExcluido(boolean flExcluido) {
		this.flExcluido = flExcluido;
	}

	public boolean isValidaNome() {
		return validaNome;
	}

	public void setValidaNome(boolean validaNome) {
		this.validaNome = validaNome;
	}

	public boolean isCopiarPermissoes() {
		return copiarPermissoes;
	}

	public void setCopiarPermissoes(boolean copiarPermissoes) {
		this.copiarPermissoes = copiarPermissoes;
	}
}
