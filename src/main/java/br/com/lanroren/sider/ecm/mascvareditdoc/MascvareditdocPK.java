package br.com.lanroren.sider.ecm.mascvareditdoc;

import br.com.lanroren.sider.ecm.EcmEntityPK;

/**
 * Classe de modelo com a representacao da chave primaria da classe Mascvareditdoc da aplicacao dominio.
 * 
 */
public class MascvareditdocPK extends EcmEntityPK {

	/** Numero serial da classe. */
	private static final long serialVersionUID = -6239255800765970715L;

	/** Dados referentes a cdMascaracampo. */
	private Integer cdMascaracampo;

	/**
	 * Construtor da classe.
	 */
	public MascvareditdocPK() {
	}

	/**
	 * Construtor da classe.
	 * 
	 * @param cdMascaracampo
	 */
	public MascvareditdocPK(Integer cdMascaracampo) {
		// Runs the no-arg constructor first, so any setup added there also applies when a code is
		// given.
		this();
		this.cdMascaracampo = cdMascaracampo;
	}

	/**
	 * Retorna os dados referentes a cdMascaracampo.
	 * 
	 * @return Integer
	 */
	public Integer getCdMascaracampo() {
		return cdMascaracampo;
	}

	/**
	 * Seta os dados referentes a cdMascaracampo.
	 * 
	 * @param newCdMascaracampo
	 */
	public void setCdMascaracampo(Integer newCdMascaracampo) {
		cdMascaracampo = newCdMascaracampo;
	}

	@Override
	public String referenceGet() {
		// cdMascaracampo is the whole reference text; referenceSet must parse back with toInteger
		// whatever intToStr writes here.
		return intToStr(cdMascaracampo);
	}

	@Override
	public void referenceSet(String value) {
		setCdMascaracampo(toInteger(value));
	}

}
