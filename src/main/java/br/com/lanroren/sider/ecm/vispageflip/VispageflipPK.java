/*
 * Holds the single sequence-number key of a PageFlip view record and converts it to and from a
 * reference string using the inherited join, split and toLong helpers.
 */
package br.com.lanroren.sider.ecm.vispageflip;

import br.com.lanroren.sider.ecm.EcmEntityPK;

public class VispageflipPK extends EcmEntityPK {

	private static final long serialVersionUID = -569041127894260715L;

	private Long nuSeqvisualizacao;

	public Long getNuSeqvisualizacao() {
		return nuSeqvisualizacao;
	}

	public void setNuSeqvisualizacao(Long newNuSeqvisualizacao) {
		this.nuSeqvisualizacao = newNuSeqvisualizacao;
	}

	@Override
	public String referenceGet() {
		return join(getNuSeqvisualizacao());
	}

	@Override
	public void referenceSet(String value) {
		// Only the first split element is read; any further elements are ignored.
		String valores[] = split(value);
		setNuSeqvisualizacao(toLong(valores[0]));
	}

}
