package br.com.lanroren.sider.ecm.orgaosetorecm;

import br.com.lanroren.sider.ecm.EcmEntityPK;

/**
 * Classe de modelo com a representacao da chave primaria da classe Orgaosetorecm da aplicacao dominio.
 * 
 */
public class OrgaosetorecmPK extends EcmEntityPK {

	/** Numero serial da classe. */
	private static final long serialVersionUID = 8280015805863431088L;

	/** Dados referentes a cdOrgaosetor. */
	private Integer cdOrgaosetor;

	/**
	 * Construtor da classe.
	 */
	public OrgaosetorecmPK() {}

	/**
	 * Construtor da classe.
	 * 
	 * @param cdOrgaosetor
	 */
	public OrgaosetorecmPK(final Integer cdOrgaosetor) {
		this.cdOrgaosetor = cdOrgaosetor;
	}

	/**
	 * Retorna cdOrgaosetor como texto de referencia.
	 * 
	 * @return String
	 */
	@Override
	public String referenceGet() {
		// The reference text is cdOrgaosetor alone; referenceSet must read back with toInteger
		// whatever intToStr produces here.
		return intToStr(getCdOrgaosetor());
	}

	/**
	 * Seta cdOrgaosetor a partir do texto de referencia.
	 * 
	 * @param value
	 */
	@Override
	public void referenceSet(final String value) {
		// The whole text is taken as the code; there is no splitting into parts, unlike composite
		// keys.
		setCdOrgaosetor(toInteger(value));
	}

	public Integer getCdOrgaosetor() {
		return cdOrgaosetor;
	}

	public void setCdOrgaosetor(Integer cdOrgaosetor) {
		this.cdOrgaosetor = cdOrgaosetor;
	}
	
}
