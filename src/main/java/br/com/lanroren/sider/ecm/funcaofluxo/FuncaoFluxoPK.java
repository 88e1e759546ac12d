/*
 * Single-field key holding an Integer cdFuncao, converted to and from a reference string through
 * helpers inherited from EcmEntityPK.
 */
package br.com.lanroren.sider.ecm.funcaofluxo;

import br.com.lanroren.sider.ecm.EcmEntityPK;

public class FuncaoFluxoPK extends EcmEntityPK {

	private static final long serialVersionUID = -957245301035048991L;
	private Integer cdFuncao;

	public Integer getCdFuncao() {
		return cdFuncao;
	}

	public void setCdFuncao(Integer cdFuncao) {
		this.cdFuncao = cdFuncao;
	}

	public FuncaoFluxoPK() {

	}

	public FuncaoFluxoPK(Integer cdFuncao) {
		this.cdFuncao = cdFuncao;
	}

	@Override
	public String referenceGet() {
		return intToStr(getCdFuncao());
	}

	@Override
	public void referenceSet(String value) {
		setCdFuncao(toInteger(value));
	}
}
