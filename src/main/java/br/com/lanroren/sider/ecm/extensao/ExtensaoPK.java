/*
 * Keys an extension by a single integer code; referenceGet and referenceSet convert that code to
 * and from text through helpers inherited from EcmEntityPK.
 */
package br.com.lanroren.sider.ecm.extensao;

import br.com.lanroren.sider.ecm.EcmEntityPK;

public class ExtensaoPK extends EcmEntityPK {

	private static final long serialVersionUID = -2034319735190177188L;
	
	private Integer cdExtensao;

	
	/**
	 * Leaves the code null until it is set, either directly or through referenceSet.
	 */
	public ExtensaoPK() {
	}
	
	public ExtensaoPK(Integer cdExtensao) {
		this.cdExtensao = cdExtensao;		
	}


	public Integer getCdExtensao() {
		return cdExtensao;
	}

	public void setCdExtensao(Integer cdExtensao) {
		this.cdExtensao = cdExtensao;
	}

	@Override
	public String referenceGet() {
		return this.intToStr(this.getCdExtensao());
	}

	@Override
	public void referenceSet(String value) {
		this.setCdExtensao(this.toInteger(value));
	}
	
}
