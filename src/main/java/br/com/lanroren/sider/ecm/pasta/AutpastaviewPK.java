/*
 * Composite key of a folder code and a user code that converts to and from one string reference
 * using the join, split and toLong helpers inherited from EcmEntityPK.
 */
package br.com.lanroren.sider.ecm.pasta;

import br.com.lanroren.sider.ecm.EcmEntityPK;

/**
 * The primary key class for the autpastaview database table.
 * 
 */
public class AutpastaviewPK extends EcmEntityPK {

	private static final long serialVersionUID = -6927833415238391481L;

	private Long cdPasta;

	private String cdUsuario;

	public AutpastaviewPK() {
	}

	public Long getCdPasta() {
		return cdPasta;
	}

	public void setCdPasta(Long cdPasta) {
		this.cdPasta = cdPasta;
	}

	public String getCdUsuario() {
		return cdUsuario;
	}

	public void setCdUsuario(String cdUsuario) {
		this.cdUsuario = cdUsuario;
	}

	@Override
	public String referenceGet() {
		// The folder code comes first and the user code second; referenceSet reads the parts back
		// in those positions.
		return join(getCdPasta(), getCdUsuario());
	}

	@Override
	public void referenceSet(String value) {
		// The split must yield at least two parts, otherwise indexing throws
		// ArrayIndexOutOfBoundsException.
		final String[] valores = split(value);
		setCdPasta(toLong(valores[0]));
		setCdUsuario(valores[1]);
	}

}
