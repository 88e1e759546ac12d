/*
 * Three-part key of a template version: template code, document code and version number, turned
 * into one text and back through the inherited join and split helpers.
 */
package br.com.lanroren.sider.ecm.mesclador.modeloversao;

import br.com.lanroren.sider.ecm.EcmEntityPK;

/**
 * Chave de uma versao de modelo: o modelo, o seu documento e a versao.
 */
public class ModeloversaoPK extends EcmEntityPK {

	private static final long serialVersionUID = 1L;

	private Integer cdModelodoc;

	/**
	 * A Long, unlike the two Integer codes, which is why referenceSet converts its part with
	 * toLong.
	 */
	private Long cdDocumento;

	private Integer nuVersao;

	public Integer getCdModelodoc() {
		return cdModelodoc;
	}

	public void setCdModelodoc(Integer cdModelodoc) {
		this.cdModelodoc = cdModelodoc;
	}

	public Long getCdDocumento() {
		return cdDocumento;
	}

	public void setCdDocumento(Long cdDocumento) {
		this.cdDocumento = cdDocumento;
	}

	public Integer getNuVersao() {
		return nuVersao;
	}

	public void setNuVersao(Integer nuVersao) {
		this.nuVersao = nuVersao;
	}

	@Override
	public String referenceGet() {
		return join(getCdModelodoc(), getCdDocumento(), getNuVersao());
	}

	@Override
	public void referenceSet(String value) {
		// Parts are read by position 0, 1 and 2 in the same order referenceGet passes them to
		// join.
		final String[] valores = split(value);
		setCdModelodoc(toInteger(valores[0]));
		setCdDocumento(toLong(valores[1]));
		setNuVersao(toInteger(valores[2]));
	}

}
