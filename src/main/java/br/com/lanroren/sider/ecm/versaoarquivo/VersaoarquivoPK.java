/*
 * Three-part key of document code, version and file sequence, turned into one string by
 * referenceGet and restored by referenceSet through the inherited join and split helpers.
 */
package br.com.lanroren.sider.ecm.versaoarquivo;

import br.com.lanroren.sider.ecm.EcmEntityPK;

public class VersaoarquivoPK extends EcmEntityPK {
	private static final long serialVersionUID = -6880880230879856176L;

	private Long cdDocumento;

	private Integer nuVersao;

	private Integer nuSeqarquivo;

	public VersaoarquivoPK() {
	}

	public VersaoarquivoPK(Long cdDocumento, Integer nuVersao, Integer nuSeqarquivo) {
		this.cdDocumento = cdDocumento;
		this.nuVersao = nuVersao;
		this.nuSeqarquivo = nuSeqarquivo;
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

	public Integer getNuSeqarquivo() {
		return nuSeqarquivo;
	}

	public void setNuSeqarquivo(Integer nuSeqarquivo) {
		this.nuSeqarquivo = nuSeqarquivo;
	}

	@Override
	public String referenceGet() {
		return join(getCdDocumento(), getNuVersao(), getNuSeqarquivo());
	}

	/**
	 * Parts are read by position in the same order referenceGet joins them: cdDocumento, nuVersao,
	 * then nuSeqarquivo. Fewer than three parts raises ArrayIndexOutOfBoundsException.
	 */
	@Override
	public void referenceSet(String value) {
		String[] valores = split(value);
		setCdDocumento(toLong(valores[0]));
		setNuVersao(toInteger(valores[1]));
		setNuSeqarquivo(toInteger(valores[2]));
	}
}
