/*
 * Key for Servicoexterno made of a single integer. With only one value, referenceGet and
 * referenceSet convert it directly with intToStr and toInteger instead of joining or splitting.
 */
package br.com.lanroren.sider.ecm.servicoexterno;

import br.com.lanroren.sider.ecm.EcmEntityPK;

public class ServicoexternoPK extends EcmEntityPK {
	
	private static final long serialVersionUID = 6371385064882001485L;
	
	private Integer cdServicoexterno;
	
	public ServicoexternoPK() {
		super();
	}
	
	/**
	 * Builds the key for a known code in one step.
	 */
	public ServicoexternoPK(final Integer cdServicoexterno) {
		this.cdServicoexterno =  cdServicoexterno;
	}


	public Integer getCdServicoexterno() {
		return cdServicoexterno;
	}

	public void setCdServicoexterno(Integer cdServicoexterno) {
		this.cdServicoexterno = cdServicoexterno;
	}


	@Override
	public String referenceGet() {
		return intToStr(getCdServicoexterno());
	}

	@Override
	public void referenceSet(String value) {
		setCdServicoexterno(toInteger(value));
	}
	
	

}
