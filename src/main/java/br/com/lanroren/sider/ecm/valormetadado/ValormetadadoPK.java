/*
 * Composite key of three parts (document code, version and sequence) that converts to and from a
 * single string through the inherited join and split helpers.
 */
package br.com.lanroren.sider.ecm.valormetadado;

import br.com.lanroren.sider.ecm.EcmEntityPK;

public class ValormetadadoPK extends EcmEntityPK {
	private static final long serialVersionUID = -7877890698764843944L;

	private Long cdDocumento;

	private Integer nuVersao;

	private Integer nuSeqvalormeta;

	public ValormetadadoPK() {
	}

	public ValormetadadoPK(Long cdDocumento, Integer nuVersao, Integer nuSeqvalormetadado) {
		this.cdDocumento = cdDocumento;
		this.nuVersao = nuVersao;
		this.nuSeqvalormeta = nuSeqvalormetadado;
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

	public Integer getNuSeqvalormeta() {
		return nuSeqvalormeta;
	}

	public void setNuSeqvalormeta(Integer nuSeqvalormetadado) {
		this.nuSeqvalormeta = nuSeqvalormetadado;
	}

	@Override
	public String referenceGet() {
		return join(getCdDocumento(), getNuVersao(), getNuSeqvalormeta());
	}

	/**
	 * Reads the split parts by position, 0 for cdDocumento, 1 for nuVersao and 2 for
	 * nuSeqvalormeta, matching the order referenceGet passes to join; a string that splits into
	 * fewer than three parts raises ArrayIndexOutOfBoundsException.
	 */
	@Override
	public void referenceSet(String value) {
		String[] valores = split(value);
		setCdDocumento(toLong(valores[0]));
		setNuVersao(toInteger(valores[1]));
		setNuSeqvalormeta(toInteger(valores[2]));
	}
}
