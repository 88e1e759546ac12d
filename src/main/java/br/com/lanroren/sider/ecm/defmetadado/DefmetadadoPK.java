/*
 * Composite key of a Classedoc number and a definition code. It converts to and from a single
 * reference string, and its hash is computed over both parts.
 */
package br.com.lanroren.sider.ecm.defmetadado;

import br.com.lanroren.sider.ecm.EcmEntityPK;

public class DefmetadadoPK extends EcmEntityPK {

	private static final long serialVersionUID = 1497587942998792322L;

	private Integer nuClassedoc ;

	private Long cdDefmetadado ;

	public DefmetadadoPK() { }

	public DefmetadadoPK(Integer nuClassedoc , Long cdDefm) {
		super();
		this.nuClassedoc = nuClassedoc ;
		this.cdDefmetadado  = cdDefm;
	}

	public Integer getNuClassedoc() {
		return nuClassedoc;
	}

	public void setNuClassedoc(Integer nuClassedoc) {
		this.nuClassedoc = nuClassedoc;
	}

	public Long getCdDefmetadado() {
		return cdDefmetadado;
	}

	public void setCdDefmetadado(Long cdDefmetadado) {
		this.cdDefmetadado = cdDefmetadado;
	}

	/**
	 * Order matters: nuClassedoc comes first and cdDefmetadado second, matching the indexes
	 * referenceSet reads back.
	 */
	@Override
	public String referenceGet() {
		return join(
				getNuClassedoc() 
				, getCdDefmetadado() 
				);
	}

	@Override
	public void referenceSet(String value) {
		// A value that splits into fewer than two parts throws ArrayIndexOutOfBoundsException at
		// the second read.
		String[] valores = split(value);

		setNuClassedoc(toInteger(valores[0]));
		setCdDefmetadado(toLong(valores[1]));

	}

	@Override
	public int hashCode() {
		final int prime = 31;
	    int result = 1;
	    // Null parts count as 0. Example: cdDefmetadado 5 and nuClassedoc 2 give 31*1+5 = 36, then
	    // 31*36+2 = 1118.
	    result = prime * result + ((cdDefmetadado == null) ? 0 : cdDefmetadado.hashCode());
	    result = prime * result + ((nuClassedoc == null) ? 0 : nuClassedoc.hashCode());
	    return result;
	}
}
