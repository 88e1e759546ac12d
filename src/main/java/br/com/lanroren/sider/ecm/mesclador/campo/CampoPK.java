/*
 * Key of a merge field holding only cdCampo; referenceGet turns it into text with the inherited
 * intToStr, and referenceSet reads that text back through toInteger.
 */
package br.com.lanroren.sider.ecm.mesclador.campo;

import br.com.lanroren.sider.ecm.EcmEntityPK;

/**
 * Chave do campo de mesclagem.
 */
public class CampoPK extends EcmEntityPK {

	private static final long serialVersionUID = 1L;

	private Integer cdCampo;

	public Integer getCdCampo() {
		return cdCampo;
	}

	public void setCdCampo(Integer cdCampo) {
		this.cdCampo = cdCampo;
	}

	@Override
	public String referenceGet() {
		return intToStr(getCdCampo());
	}

	@Override
	public void referenceSet(String value) {
		setCdCampo(toInteger(value));
	}

}
