package br.com.lanroren.sider.ecm.autorizacaofluxo;

import br.com.lanroren.sider.ecm.EcmEntityPK;

/**
 * Three-part key (cdFuncao, cdUsuario, cdOrgaosetor). It does not override equals or hashCode.
 */
public class AutorizacaoFluxoPK extends EcmEntityPK {

	private static final long serialVersionUID = -4741198651872678233L;
	private Integer cdFuncao;
	private String cdUsuario;
	private Integer cdOrgaosetor;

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
		this.cdFuncao = newCdFuncao;
	}

	/**
	 * Retorna o conteúdo de: cdUsuario.
	 *
	 * @return String
	 */
	public String getCdUsuario() {
		return cdUsuario;
	}

	/**
	 * Atribui novo valor a: cdUsuario.
	 *
	 * @param newCdUsuario
	 */
	public void setCdUsuario(String newCdUsuario) {
		this.cdUsuario = newCdUsuario;
	}

	/**
	 * Retorna o conteúdo de: cdOrgaosetor.
	 *
	 * @return Integer
	 */
	public Integer getCdOrgaosetor() {
		return cdOrgaosetor;
	}

	/**
	 * Atribui novo valor a: cdOrgaosetor.
	 *
	 * @param newCdOrgaosetor
	 */
	public void setCdOrgaosetor(Integer newCdOrgaosetor) {
		this.cdOrgaosetor = newCdOrgaosetor;
	}

	/* (sem Javadoc)
	 * @see br.com.lanroren.sider.ecm.EcmEntityPK#referenceGet()
	 */
	@Override
	public String referenceGet() {
		// Always null, so this key never produces a string id.
		return null;
	}

	/* (sem Javadoc)
	 * @see br.com.lanroren.sider.ecm.EcmEntityPK#referenceSet(java.lang.String)
	 */
	@Override
	public void referenceSet(String value) {

	}

}
