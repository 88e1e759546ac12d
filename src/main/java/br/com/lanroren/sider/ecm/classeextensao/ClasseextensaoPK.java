/*
 * Composite key of a Classedoc number and an Extensao code. It returns no reference string and
 * ignores any value passed to referenceSet.
 */
package br.com.lanroren.sider.ecm.classeextensao;

import br.com.lanroren.sider.ecm.EcmEntityPK;

public class ClasseextensaoPK extends EcmEntityPK {

	private static final long serialVersionUID = 4336998038521540183L;

	private Integer nuClassedoc ;
	
	private Integer cdExtensao ;

	public Integer getNuClassedoc() {
		return nuClassedoc;
	}

	public void setNuClassedoc(Integer newNuClassedoc) {
		this.nuClassedoc = newNuClassedoc;
	}

	public Integer getCdExtensao() {
		return cdExtensao;
	}

	public void setCdExtensao(Integer newCdExtensao) {
		this.cdExtensao = newCdExtensao;
	}

	@Override
	public String referenceGet() {
		return null;
	}

	@Override
	public void referenceSet(String value) {
	}
}
