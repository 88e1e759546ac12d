/*
 * Composite key pairing a template code with a sector code; referenceGet joins them in that order
 * and referenceSet splits the text and reads them back by position.
 */
package br.com.lanroren.sider.ecm.mesclador.modelosetor;

import br.com.lanroren.sider.ecm.EcmEntityPK;

/**
 * Chave do setor que pode usar um modelo de documento.
 */
public class ModelosetorPK extends EcmEntityPK {

	private static final long serialVersionUID = 1L;

	private Integer cdModelodoc;

	private Integer cdOrgaosetor;

	public Integer getCdModelodoc() {
		return cdModelodoc;
	}

	public void setCdModelodoc(Integer cdModelodoc) {
		this.cdModelodoc = cdModelodoc;
	}

	public Integer getCdOrgaosetor() {
		return cdOrgaosetor;
	}

	public void setCdOrgaosetor(Integer cdOrgaosetor) {
		this.cdOrgaosetor = cdOrgaosetor;
	}

	@Override
	public String referenceGet() {
		return join(getCdModelodoc(), getCdOrgaosetor());
	}

	@Override
	public void referenceSet(String value) {
		// Index 0 must be cdModelodoc and index 1 cdOrgaosetor, the order join receives in
		// referenceGet; a text that splits into fewer than two parts makes this indexing throw.
		final String[] valores = split(value);
		setCdModelodoc(toInteger(valores[0]));
		setCdOrgaosetor(toInteger(valores[1]));
	}

}
