/*
 * Composite key of a document code and a sequence number, convertible to and from one reference
 * string.
 */
package br.com.lanroren.sider.ecm.docassina;

import br.com.lanroren.sider.ecm.EcmEntityPK;

public class DocassinaPK extends EcmEntityPK {

	private static final long serialVersionUID = 6639572717105511510L;

	private Long cdDocumento;

	private Long nuDocassina;

	public Long getCdDocumento() {
		return cdDocumento;
	}

	public void setCdDocumento(Long cdDocumento) {
		this.cdDocumento = cdDocumento;
	}

	public Long getNuDocassina() {
		return nuDocassina;
	}

	public void setNuDocassina(Long nuDocassina) {
		this.nuDocassina = nuDocassina;
	}

	@Override
	public String referenceGet() {
		// Joins cdDocumento before nuDocassina, the same order referenceSet reads them back, so a
		// round trip restores both.
		return join(getCdDocumento(), getNuDocassina());
	}

	@Override
	public void referenceSet(String value) {
		// A value with fewer than two parts after splitting throws ArrayIndexOutOfBoundsException.
		String[] valores = split(value);
		setCdDocumento(toLong(valores[0]));
		setNuDocassina(toLong(valores[1]));
	}

}
