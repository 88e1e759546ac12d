/*
 * Primary key of Tipodocdigital wrapping a single Integer code. referenceGet and referenceSet
 * convert that code to and from String through the inherited intToStr and toInteger helpers, so
 * the String reference and the Integer code stay in step.
 */
package br.com.lanroren.sider.ecm.tipodocdigital;

import br.com.lanroren.sider.ecm.EcmEntityPK;

public class TipodocdigitalPK extends EcmEntityPK {

	private static final long serialVersionUID = 5139319065651812205L;
	
	/**
	 * Null until set by the one-argument constructor, the setter or referenceSet.
	 */
	private Integer cdTipodocdigital;
	
	//-----------------------------------------------------------------------------------------
	public TipodocdigitalPK() {
	}
	
	//-----------------------------------------------------------------------------------------
	public TipodocdigitalPK(Integer cdTipodocdigital) {
		this.cdTipodocdigital = cdTipodocdigital;
	}

	//-----------------------------------------------------------------------------------------
	public Integer getCdTipodocdigital() {
		return cdTipodocdigital;
	}

	//-----------------------------------------------------------------------------------------
	public void setCdTipodocdigital(Integer newCdTipodocdigital) {
		this.cdTipodocdigital = newCdTipodocdigital;
	}
	
	//-----------------------------------------------------------------------------------------
	@Override
	public String referenceGet() {
		// The String form comes from the inherited intToStr applied to the current code.
		return intToStr(this.getCdTipodocdigital());
	}
	
	//-----------------------------------------------------------------------------------------
	@Override
	public void referenceSet(String value) {
		// Parses the String with the inherited toInteger and replaces the code.
		this.setCdTipodocdigital(toInteger(value));
	}
	

}
