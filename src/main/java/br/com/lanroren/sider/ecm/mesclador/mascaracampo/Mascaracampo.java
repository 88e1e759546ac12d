/*
 * Holds one field mask as plain state: its name, the class and function that format values, and
 * cdTipocampo. getPK and getReference share the MascaracampoPK instance created with the object.
 */
package br.com.lanroren.sider.ecm.mesclador.mascaracampo;

import br.com.lanroren.sider.ecm.EcmEntity;
import br.com.lanroren.sider.ecm.EcmEntityPK;
import br.com.lanroren.sider.ecm.spi.Reference;

/**
 * Mascara de campo: a funcao nmFuncaoformat da classe nmClasseformat formata os valores
 * marcados no modelo com a mascara nmMascaracampo.
 */
public class Mascaracampo extends EcmEntity {

	private static final long serialVersionUID = 1L;

	private MascaracampoPK mascaracampoPK = new MascaracampoPK();

	private String nmMascaracampo;
	/**
	 * Only the names are stored: this class neither loads the class nor checks that the function
	 * exists, so those names are not validated when set.
	 */
	private String nmClasseformat;
	private String nmFuncaoformat;
	private Integer cdTipocampo;

	@Override
	public EcmEntityPK getPK() {
		return mascaracampoPK;
	}

	@Override
	public Reference getReference() {
		return mascaracampoPK;
	}

	public MascaracampoPK getMascaracampoPK() {
		return mascaracampoPK;
	}

	public void setMascaracampoPK(MascaracampoPK mascaracampoPK) {
		this.mascaracampoPK = mascaracampoPK;
	}

	public String getNmMascaracampo() {
		return nmMascaracampo;
	}

	public void setNmMascaracampo(String nmMascaracampo) {
		this.nmMascaracampo = nmMascaracampo;
	}

	public String getNmClasseformat() {
		return nmClasseformat;
	}

	public void setNmClasseformat(String nmClasseformat) {
		this.nmClasseformat = nmClasseformat;
	}

	public String getNmFuncaoformat() {
		return nmFuncaoformat;
	}

	public void setNmFuncaoformat(String nmFuncaoformat) {
		this.nmFuncaoformat = nmFuncaoformat;
	}

	public Integer getCdTipocampo() {
		return cdTipocampo;
	}

	public void setCdTipocampo(Integer cdTipocampo) {
		this.cdTipocampo = cdTipocampo;
	}

}
