/*
 * Two-part key of Long cdGrupodoc and cdDocumento, turned into one reference string with the
 * inherited join and read back with split.
 */
package br.com.lanroren.sider.ecm.grupodoc;

import br.com.lanroren.sider.ecm.EcmEntityPK;

public class GrupodocPK extends EcmEntityPK {

	private static final long serialVersionUID = 191215491878373191L;
	private Long cdGrupodoc;
	private Long cdDocumento;

	public GrupodocPK() {

	}

	/**
	 * Leaves cdDocumento null.
	 */
	public GrupodocPK(Long cdGrupodoc) {
		this.cdGrupodoc = cdGrupodoc;
	}

	@Override
	public String referenceGet() {
		// The order is cdDocumento first, then cdGrupodoc. referenceSet reads the parts in that
		// same order, so both must change together.
		return join(getCdDocumento(), getCdGrupodoc());
	}

	@Override
	public void referenceSet(String value) {
		String[] valuesList = split(value);
		setCdDocumento(toLong(valuesList[0]));
		setCdGrupodoc(toLong(valuesList[1]));
	}

	public Long getCdGrupodoc() {
		return cdGrupodoc;
	}

	public void setCdGrupodoc(Long cdGrupodoc) {
		this.cdGrupodoc = cdGrupodoc;
	}

	public Long getCdDocumento() {
		return cdDocumento;
	}

	public void setCdDocumento(Long cdDocumento) {
		this.cdDocumento = cdDocumento;
	}
}
