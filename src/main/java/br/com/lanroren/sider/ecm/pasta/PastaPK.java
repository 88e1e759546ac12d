/*
 * Single-column key holding a folder code, which longToStr turns into a string reference and
 * toLong turns back, both inherited from EcmEntityPK.
 */
package br.com.lanroren.sider.ecm.pasta;

import br.com.lanroren.sider.ecm.EcmEntityPK;

/**
 * The primary key class for the pasta database table.
 * 
 */
public class PastaPK extends EcmEntityPK {

	private static final long serialVersionUID = -599129532219788366L;

	private Long cdPasta;

	public PastaPK() {

	}

	/**
	 * Builds a key directly from a code; Pasta's default key instead uses the no-argument form and
	 * starts with a null code.
	 */
	public PastaPK(Long cdPasta) {
		this.cdPasta = cdPasta;
	}

	public Long getCdPasta() {
		return this.cdPasta;
	}

	public void setCdPasta(Long cdPasta) {
		this.cdPasta = cdPasta;
	}

	@Override
	public String referenceGet() {
		return longToStr(getCdPasta());
	}

	@Override
	public void referenceSet(String value) {
		setCdPasta(toLong(value));
	}
}
