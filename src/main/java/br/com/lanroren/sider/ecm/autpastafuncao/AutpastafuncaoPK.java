/*
 * Composite key of a folder code and a function code for the Autpastafuncao entity. referenceGet
 * and referenceSet turn it into one string and back through the inherited join and split. hashCode
 * mixes the same two fields that equals compares.
 */
package br.com.lanroren.sider.ecm.autpastafuncao;

import br.com.lanroren.sider.ecm.EcmEntityPK;

public class AutpastafuncaoPK extends EcmEntityPK {

	private static final long serialVersionUID = -8835514663860229327L;
	private Long cdPasta;
	private Integer cdFuncao;

	public AutpastafuncaoPK() {
	}

	public AutpastafuncaoPK(Long cdPasta, Integer cdFuncao) {
		this.cdPasta = cdPasta;
		this.cdFuncao = cdFuncao;
	}

	/**
	 * Retorna o conteúdo de: cdPasta.
	 *
	 * @return Long
	 */
	public Long getCdPasta() {
		return cdPasta;
	}

	/**
	 * Atribui novo valor a: cdPasta.
	 *
	 * @param newCdPasta
	 */
	public void setCdPasta(Long newCdPasta) {
		cdPasta = newCdPasta;
	}

	/**
	 * Retorna o conteúdo de: cdFuncao.
	 *
	 * @return Integer
	 */

	public Integer getCdFuncao() {
		return cdFuncao;
	}

	/**
	 * Atribui novo valor a: cdFuncao.
	 *
	 * @param newCdFuncao
	 */

	public void setCdFuncao(Integer newCdFuncao) {
		cdFuncao = newCdFuncao;
	}

	/* (sem Javadoc)
	 * @see br.com.lanroren.sider.ecm.EcmEntityPK#referenceGet()
	 */
	@Override
	public String referenceGet() {
		// cdPasta goes first and cdFuncao second, and referenceSet reads them back by that
		// position, so the two orders must stay matched.
		return join(getCdPasta(), getCdFuncao());
	}

	/* (sem Javadoc)
	 * @see br.com.lanroren.sider.ecm.EcmEntityPK#referenceSet(java.lang.String)
	 */
	@Override
	public void referenceSet(String value) {
		// The split result needs at least two elements; with only one, cdPasta is already changed
		// when reading valores[1] throws ArrayIndexOutOfBoundsException.
		String valores[] = split(value);
		setCdPasta(toLong(valores[0]));
		setCdFuncao(toInteger(valores[1]));
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see br.com.lanroren.sider.ecm.EcmEntityPK#hashCode()
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Example: cdFuncao 2 and cdPasta 5 give 31*(31*1+2)+5 = 1028; a null field adds 0.
		result = prime * result + ((cdFuncao == null) ? 0 : cdFuncao.hashCode());
		result = prime * result + ((cdPasta == null) ? 0 : cdPasta.hashCode());
		return result;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see br.com.lanroren.sider.ecm.EcmEntityPK#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		// The superclass check runs before the exact-class check.
		if (!super.equals(obj)) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		AutpastafuncaoPK other = (AutpastafuncaoPK) obj;
		if (cdFuncao == null) {
			if (other.cdFuncao != null) {
				return false;
			}
		} else if (!cdFuncao.equals(other.cdFuncao)) {
			return false;
		}
		if (cdPasta == null) {
			if (other.cdPasta != null) {
				return false;
			}
		} else if (!cdPasta.equals(other.cdPasta)) {
			return false;
		}
		return true;
	}

}
