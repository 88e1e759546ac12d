/*
 * Primary key of Tipounidadearq wrapping a single Integer code. referenceGet and referenceSet map
 * that code to and from its String reference through the inherited intToStr and toInteger helpers.
 */
package br.com.lanroren.sider.ecm.tipounidadearq;

import br.com.lanroren.sider.ecm.EcmEntityPK;

public class TipounidadearqPK extends EcmEntityPK {
	
	private static final long serialVersionUID = -166802127941245625L;
	
	/**
	 * Null until set by the one-argument constructor, the setter or referenceSet.
	 */
	private Integer cdTipounidadearq;
	
	//----------------------------------------------------------------------------------
	public TipounidadearqPK() {
	}

	//----------------------------------------------------------------------------------
	public TipounidadearqPK(Integer cdTipounidadearq) {
		this.cdTipounidadearq = cdTipounidadearq;
	}
	
	//----------------------------------------------------------------------------------
	public Integer getCdTipounidadearq() {
		return cdTipounidadearq;
	}

	//----------------------------------------------------------------------------------
	public void setCdTipounidadearq(Integer cdTipounidadearq) {
		this.cdTipounidadearq = cdTipounidadearq;
	}

	//----------------------------------------------------------------------------------
	@Override
	public String referenceGet() {
		// Converts the current code with the inherited intToStr.
		return intToStr(this.getCdTipounidadearq());
	}

	//----------------------------------------------------------------------------------
	@Override
	public void referenceSet(String value) {
		// Parses the String with the inherited toInteger and stores the result as the new code.
		this.setCdTipounidadearq(toInteger(value));
	}

}
