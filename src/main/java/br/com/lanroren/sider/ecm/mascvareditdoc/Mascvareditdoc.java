package br.com.lanroren.sider.ecm.mascvareditdoc;

import br.com.lanroren.sider.ecm.EcmEntity;
import br.com.lanroren.sider.ecm.EcmEntityPK;
import br.com.lanroren.sider.ecm.spi.Reference;

/**
 * Classe de modelo com a representacao dos dados da classe mascvareditdoc da aplicacao dominio.
 * 
 */
public class Mascvareditdoc extends EcmEntity {

	/** Numero serial da classe. */
	private static final long serialVersionUID = 782281185230888250L;

	/** Dados referentes a chave primaria da classe. **/
	private MascvareditdocPK mascvareditdocPK;

	/** Dados referentes a nmMascaracampo. **/
	private String nmMascaracampo;

	/** Dados referentes a deMascaracampo. **/
	private String deMascaracampo;

	/** Dados referentes a vlMascaracampo. **/
	private String vlMascaracampo;

	/** Dados referentes a flForauso. **/
	private String flForauso;

	/**
	 * Construtor da classe.
	 */
	public Mascvareditdoc() {
		// A new instance starts with an empty key object, so getPK and getReference return
		// non-null until setMascvareditdocPK is given null.
		setMascvareditdocPK(new MascvareditdocPK());
	}

	/**
	 * Retorna os dados referentes a chave primaria.
	 * 
	 * @return MascvareditdocPK
	 */
	public MascvareditdocPK getMascvareditdocPK() {
		return mascvareditdocPK;
	}

	/**
	 * Seta os dados referentes a chave primaria.
	 * 
	 * @param newmascvareditdocPK
	 */
	public void setMascvareditdocPK(MascvareditdocPK newmascvareditdocPK) {
		// The object passed is kept as is, not copied, so later changes to it show through getPK
		// and getReference.
		mascvareditdocPK = newmascvareditdocPK;
	}

	@Override
	public EcmEntityPK getPK() {
		// Returns the same object as getReference.
		return getMascvareditdocPK();
	}

	/**
	 * Retorna os dados referentes a nmMascaracampo.
	 * 
	 * @return String
	 */
	public String getNmMascaracampo() {
		return nmMascaracampo;
	}

	/**
	 * Seta os dados referentes a nmMascaracampo.
	 * 
	 * @param newNmMascaracampo
	 */
	public void setNmMascaracampo(String newNmMascaracampo) {
		nmMascaracampo = newNmMascaracampo;
	}

	/**
	 * Retorna os dados referentes a deMascaracampo.
	 * 
	 * @return String
	 */
	public String getDeMascaracampo() {
		return deMascaracampo;
	}

	/**
	 * Seta os dados referentes a deMascaracampo.
	 * 
	 * @param newDeMascaracampo
	 */
	public void setDeMascaracampo(String newDeMascaracampo) {
		deMascaracampo = newDeMascaracampo;
	}

	/**
	 * Retorna os dados referentes a vlMascaracampo.
	 * 
	 * @return String
	 */
	public String getVlMascaracampo() {
		return vlMascaracampo;
	}

	/**
	 * Seta os dados referentes a vlMascaracampo.
	 * 
	 * @param newVlMascaracampo
	 */
	public void setVlMascaracampo(String newVlMascaracampo) {
		vlMascaracampo = newVlMascaracampo;
	}

	/**
	 * Retorna os dados referentes a flForauso.
	 * 
	 * @return String
	 */
	public String getFlForauso() {
		return flForauso;
	}

	/**
	 * Seta os dados referentes a flForauso.
	 * 
	 * @param newFlForauso
	 */
	public void setFlForauso(String newFlForauso) {
		flForauso = newFlForauso;
	}
	
	@Override
	public Reference getReference() {
		// Same object as getPK, so key and reference can never differ.
		return mascvareditdocPK;
	}

}
