/*
 * Key of a document template with the single code cdModelodoc; referenceGet and referenceSet
 * convert it to and from text through the inherited intToStr and toInteger helpers.
 */
package br.com.lanroren.sider.ecm.mesclador.modelodoc;

import br.com.lanroren.sider.ecm.EcmEntityPK;

/**
 * Chave do modelo de documento.
 */
public class ModelodocPK extends EcmEntityPK {

	private static final long serialVersionUID = 1L;

	private Integer cdModelodoc;

	public Integer getCdModelodoc() {
		return cdModelodoc;
	}

	public void setCdModelodoc(Integer cdModelodoc) {
		this.cdModelodoc = cdModelodoc;
	}

	@Override
	public String referenceGet() {
		return intToStr(getCdModelodoc());
	}

	@Override
	public void referenceSet(String value) {
		setCdModelodoc(toInteger(value));
	}

}
