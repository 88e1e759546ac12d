/*
 * Key made of two integers, cdMascaracampo then cdVareditdoc. join turns them into one reference
 * string, and split with toInteger parses that string back.
 */
package br.com.lanroren.sider.ecm.relmascvardoc;

import br.com.lanroren.sider.ecm.EcmEntityPK;

public class RelmascvardocPK extends EcmEntityPK {

	private static final long serialVersionUID = 4876365900386842871L;
	private Integer cdMascaracampo;
    private Integer cdVareditdoc;

    /**
     * GETTER SETTER
     */
    public Integer getCdMascaracampo() {
		return cdMascaracampo;
	}

	public void setCdMascaracampo(final Integer newCdMascaracampo) {
		this.cdMascaracampo = newCdMascaracampo;
	}

	public Integer getCdVareditdoc() {
		return cdVareditdoc;
	}

	public void setCdVareditdoc(final Integer newCdVareditdoc) {
		this.cdVareditdoc = newCdVareditdoc;
	}


	@Override
	public String referenceGet() {
		return this.join(cdMascaracampo, cdVareditdoc);
	}

	@Override
	public void referenceSet(final String value) {
		// Pieces are read by position in the same order that join wrote them. If the input yields
		// only one piece, cdMascaracampo is assigned before index 1 throws
		// ArrayIndexOutOfBoundsException.
		final String[] values = this.split(value);
		this.cdMascaracampo = this.toInteger(values[0]);
		this.cdVareditdoc = this.toInteger(values[1]);
	}

	
}
