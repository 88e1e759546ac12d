/*
 * Single Integer key cdJobConversao, written to a reference string with the inherited intToStr and
 * read back with Integer.parseInt.
 */
package br.com.lanroren.sider.ecm.jobconversao;

import br.com.lanroren.sider.ecm.EcmEntityPK;

public class JobConversaoPK extends EcmEntityPK {

	private static final long serialVersionUID = -8379931239786828536L;
	private Integer cdJobConversao;

	public JobConversaoPK() {

	}

	public JobConversaoPK(Integer cdJobConversao) {
		this.cdJobConversao = cdJobConversao;
	}

	public Integer getCdJobConversao() {
		return cdJobConversao;
	}

	public void setCdJobConversao(Integer cdJobConversao) {
		this.cdJobConversao = cdJobConversao;
	}

	@Override
	public String referenceGet() {
		return intToStr(getCdJobConversao());
	}

	@Override
	public void referenceSet(String value) {
		// Integer.parseInt throws NumberFormatException on null, empty or non-numeric text such as
		// "12a".
		setCdJobConversao(Integer.parseInt(value));
	}
}
