/*
 * Composite key of a list field: the list code and then the field code, written out and read back
 * in that order through the inherited join and split helpers.
 */
package br.com.lanroren.sider.ecm.mesclador.listacampo;

import br.com.lanroren.sider.ecm.EcmEntityPK;

/**
 * Chave do campo de uma lista de mesclagem.
 */
public class ListacampoPK extends EcmEntityPK {

	private static final long serialVersionUID = 1L;

	private Integer cdLista;

	private Integer cdCampo;

	public Integer getCdLista() {
		return cdLista;
	}

	public void setCdLista(Integer cdLista) {
		this.cdLista = cdLista;
	}

	public Integer getCdCampo() {
		return cdCampo;
	}

	public void setCdCampo(Integer cdCampo) {
		this.cdCampo = cdCampo;
	}

	@Override
	public String referenceGet() {
		return join(getCdLista(), getCdCampo());
	}

	@Override
	public void referenceSet(String value) {
		// Index 0 is read as cdLista and index 1 as cdCampo, the same order referenceGet passes to
		// join.
		final String[] valores = split(value);
		setCdLista(toInteger(valores[0]));
		setCdCampo(toInteger(valores[1]));
	}

}
