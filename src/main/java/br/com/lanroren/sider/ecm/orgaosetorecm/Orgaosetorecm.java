package br.com.lanroren.sider.ecm.orgaosetorecm;

import br.com.lanroren.sider.ecm.EcmEntity;
import br.com.lanroren.sider.ecm.EcmEntityPK;
import br.com.lanroren.sider.ecm.spi.Reference;

/**
 * Classe de modelo com a representacao dos dados da classe orgaosetorecm da aplicacao dominio.
 * 
 */
public class Orgaosetorecm extends EcmEntity {

	/** Numero serial da classe. */
	private static final long serialVersionUID = -1802262861832641284L;

	/** Dados referentes a chave primaria da classe. * */
	private OrgaosetorecmPK orgaosetorecmPK = new OrgaosetorecmPK();

	/** Dados referentes a sgOrgaosetor. * */
	private String sgOrgaosetor;

	/** Dados referentes a nmOrgaosetor. * */
	private String nmOrgaosetor;

	/** Dados referentes a flSetorativo. * */
	private String flSetorativo;

	/** Dados referentes a flOrgaosetor. * */
	private String flOrgaosetor;

	/**
	 * Retorna os dados referentes a chave primaria.
	 * 
	 * @return Reference
	 */
	@Override
	public Reference getReference() {
		// Returns the same object as getPK, so reference text and primary key always come from one
		// OrgaosetorecmPK.
		return getOrgaosetorecmPK();
	}
	
	/**
	 * Retorna os dados referentes a chave primaria.
	 * 
	 * @return EcmEntityPK
	 */
	@Override
	public EcmEntityPK getPK() {
		// Starts as an empty OrgaosetorecmPK from the field initializer, so it is non-null unless
		// setOrgaosetorecmPK is given null.
		return orgaosetorecmPK;
	}

	/**
	 * Retorna os dados referentes a chave primaria.
	 * 
	 * @return OrgaosetorecmPK
	 */
	public OrgaosetorecmPK getOrgaosetorecmPK() {
		return orgaosetorecmPK;
	}

	/**
	 * Seta os dados referentes a chave primaria.
	 * 
	 * @param orgaosetorecmPK
	 */
	public void setOrgaosetorecmPK(OrgaosetorecmPK orgaosetorecmPK) {
		// The instance passed is kept, not copied, and becomes both the key and the reference;
		// null makes getPK and getReference return null.
		this.orgaosetorecmPK = orgaosetorecmPK;
	}

	/**
	 * Retorna os dados referentes a sgOrgaosetor.
	 * 
	 * @return String
	 */
	public String getSgOrgaosetor() {
		return sgOrgaosetor;
	}

	/**
	 * Seta os dados referentes a sgOrgaosetor.
	 * 
	 * @param sgOrgaosetor
	 */
	public void setSgOrgaosetor(String sgOrgaosetor) {
		this.sgOrgaosetor = sgOrgaosetor;
	}

	/**
	 * Retorna os dados referentes a nmOrgaosetor.
	 * 
	 * @return String
	 */
	public String getNmOrgaosetor() {
		return nmOrgaosetor;
	}

	/**
	 * Seta os dados referentes a nmOrgaosetor.
	 * 
	 * @param nmOrgaosetor
	 */
	public void setNmOrgaosetor(String nmOrgaosetor) {
		this.nmOrgaosetor = nmOrgaosetor;
	}

	/**
	 * Retorna os dados referentes a flSetorativo.
	 * 
	 * @return String
	 */
	public String getFlSetorativo() {
		return flSetorativo;
	}

	/**
	 * Seta os dados referentes a flSetorativo.
	 * 
	 * @param flSetorativo
	 */
	public void setFlSetorativo(String flSetorativo) {
		this.flSetorativo = flSetorativo;
	}

	/**
	 * Retorna os dados referentes a flOrgaosetor.
	 * 
	 * @return String
	 */
	public String getFlOrgaosetor() {
		return flOrgaosetor;
	}

	/**
	 * Seta os dados referentes a flOrgaosetor.
	 * 
	 * @param flOrgaosetor
	 */
	public void setFlOrgaosetor(String flOrgaosetor) {
		this.flOrgaosetor = flOrgaosetor;
	}

}
