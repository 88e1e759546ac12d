/*
 * Key of a merge list holding only cdLista; referenceGet turns it into text with the inherited
 * intToStr, and referenceSet reads the same text back through toInteger.
 */
package br.com.lanroren.sider.ecm.mesclador.lista;

import br.com.lanroren.sider.ecm.EcmEntityPK;

/**
 * Chave da lista de mesclagem.
 */
public class ListaPK extends EcmEntityPK {

	private static final long serialVersionUID = 1L;

	private Integer cdLista;

	public Integer getCdLista() {
		return cdLista;
	}

	public void setCdLista(Integer cdLista) {
		this.cdLista = cdLista;
	}

	@Override
	public String referenceGet() {
		return intToStr(getCdLista());
	}

	@Override
	public void referenceSet(String value) {
		setCdLista(toInteger(value));
	}

}
