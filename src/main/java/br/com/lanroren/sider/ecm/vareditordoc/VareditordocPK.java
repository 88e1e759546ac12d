/*
 * Single-part key whose string form is the decimal text of cdVareditdoc, parsed back by
 * referenceSet.
 */
package br.com.lanroren.sider.ecm.vareditordoc;

import br.com.lanroren.sider.ecm.EcmEntityPK;

public class VareditordocPK extends EcmEntityPK {

	private static final long serialVersionUID = -6966727460545619953L;

	private Integer cdVareditdoc;

	/**
	 * Chains to the no-argument constructor before storing the code.
	 */
	public VareditordocPK(Integer cdVareditdoc) {
		this();
		this.cdVareditdoc = cdVareditdoc;
	}

	public VareditordocPK() {
	}

	public Integer getCdVareditdoc() {
		return cdVareditdoc;
	}

	public void setCdVareditdoc(Integer newCdVareditdoc) {
		this.cdVareditdoc = newCdVareditdoc;
	}

	@Override
	public String referenceGet() {
		// Returns null while cdVareditdoc has not been set.
		return this.cdVareditdoc == null ? null : this.cdVareditdoc.toString();
	}

	/**
	 * Restores the value from the string referenceGet produced, such as "42" for 42, via the
	 * inherited toInteger.
	 */
	@Override
	public void referenceSet(String value) {
		this.cdVareditdoc = toInteger(value);
	}

}
