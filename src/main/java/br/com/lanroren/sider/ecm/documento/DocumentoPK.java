/*
 * Wraps a document's numeric id as a key whose string form is produced by referenceGet and read
 * back by referenceSet, through the inherited long and string helpers.
 */
package br.com.lanroren.sider.ecm.documento;

import br.com.lanroren.sider.ecm.EcmEntityPK;

public class DocumentoPK extends EcmEntityPK {
	private static final long serialVersionUID = 322753132700381072L;

	private Long cdDocumento;               /*Código de identificação do documento.*/	

	/**
	 * Leaves the id null until setCdDocumento or referenceSet fills it.
	 */
	public DocumentoPK() {
	}

	public DocumentoPK(Long cdDoc) {
		this.cdDocumento = cdDoc;
	}

	public Long getCdDocumento() {
		return cdDocumento;
	}

	public void setCdDocumento(Long cdDocumento) {
		this.cdDocumento = cdDocumento;
	}


	@Override
	public String referenceGet() {
		return longToStr(getCdDocumento());
	}

	@Override
	public void referenceSet(String value) {
		setCdDocumento(toLong(value));

	}
}
