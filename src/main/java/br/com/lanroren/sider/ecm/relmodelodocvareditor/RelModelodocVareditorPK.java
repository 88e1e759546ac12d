/*
 * Key made of cdDocumento and cdVareditdoc. It is turned into one reference string with join and
 * rebuilt from that string with split and toInteger.
 */
package br.com.lanroren.sider.ecm.relmodelodocvareditor;

import br.com.lanroren.sider.ecm.EcmEntityPK;

public class RelModelodocVareditorPK extends EcmEntityPK {

	private static final long serialVersionUID = 1516685033352612983L;

	private Integer cdDocumento;
	private Integer cdVareditdoc;

	public Integer getCdDocumento() {
		return cdDocumento;
	}

	public void setCdDocumento(Integer cdDocumento) {
		this.cdDocumento = cdDocumento;
	}

	public Integer getCdVareditdoc() {
		return cdVareditdoc;
	}

	public void setCdVareditdoc(Integer cdVareditdoc) {
		this.cdVareditdoc = cdVareditdoc;
	}

	@Override
	public String referenceGet() {
		return this.join(cdDocumento, cdVareditdoc);
	}

	@Override
	public void referenceSet(final String value) {
		// Index 0 becomes cdDocumento and index 1 becomes cdVareditdoc, matching referenceGet. A
		// string that splits into fewer than two pieces throws ArrayIndexOutOfBoundsException.
		final String[] values = this.split(value);
		this.cdDocumento = this.toInteger(values[0]);
		this.cdVareditdoc = this.toInteger(values[1]);
	}

}
