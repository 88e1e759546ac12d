package br.com.lanroren.sider.ecm.versaodoc;

import br.com.lanroren.sider.ecm.EcmEntityPK;

/**
 * Chave da Entidade VERSAODOC
 *
 */
public class VersaodocPK extends EcmEntityPK {

	private static final long serialVersionUID = -2942334434889814942L;

	private Long cdDocumento;

	private Integer nuVersao;

	public VersaodocPK() {

	}

	/**
	 * The parameter cdDoc is stored in cdDocumento.
	 */
	public VersaodocPK(Long cdDoc, Integer nuVersao) {
		cdDocumento = cdDoc;
		this.nuVersao = nuVersao;
	}

	/**
	 * @return Returns the cdDocumento.
	 */
	public Long getCdDocumento() {
		return cdDocumento;
	}

	/**
	 * @param cdDocumento
	 *            The cdDocumento to set.
	 */
	public void setCdDocumento(Long cdDocumento) {
		this.cdDocumento = cdDocumento;
	}

	/**
	 * @return Returns the nuVersao.
	 */
	public Integer getNuVersao() {
		return nuVersao;
	}

	/**
	 * @param nuVersao
	 *            The nuVersao to set.
	 */
	public void setNuVersao(Integer nuVersao) {
		this.nuVersao = nuVersao;
	}

	/**
	 * Gera pk as string
	 * 
	 * @return String
	 */
	@Override
	public String referenceGet() {
		// Two parts, document code then version number. referenceSet reads them back by position,
		// so the order here and there must match.
		return join(getCdDocumento(), getNuVersao());
	}

	/**
	 * Restaura pk from string
	 * 
	 * @param pkAsString
	 *            Value
	 */
	@Override
	public void referenceSet(String pkAsString) {
		// Needs at least two parts. Fewer throws ArrayIndexOutOfBoundsException, and any parts
		// after the second are ignored.
		String[] valores = split(pkAsString);
		setCdDocumento(toLong(valores[0]));
		setNuVersao(toInteger(valores[1]));
	}

}
