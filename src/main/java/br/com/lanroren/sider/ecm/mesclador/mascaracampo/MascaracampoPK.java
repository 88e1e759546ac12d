/*
 * Key of a field mask holding only cdMascaracampo; referenceGet builds its text with the inherited
 * intToStr, and referenceSet restores the code with toInteger.
 */
package br.com.lanroren.sider.ecm.mesclador.mascaracampo;

import br.com.lanroren.sider.ecm.EcmEntityPK;

/**
 * Chave da mascara de campo.
 */
public class MascaracampoPK extends EcmEntityPK {

	private static final long serialVersionUID = 1L;

	private Integer cdMascaracampo;

	public Integer getCdMascaracampo() {
		return cdMascaracampo;
	}

	public void setCdMascaracampo(Integer cdMascaracampo) {
		this.cdMascaracampo = cdMascaracampo;
	}

	@Override
	public String referenceGet() {
		return intToStr(getCdMascaracampo());
	}

	@Override
	public void referenceSet(String value) {
		setCdMascaracampo(toInteger(value));
	}

}
