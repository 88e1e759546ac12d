/*
 * Key of a notification: a document code and a user code, turned into one reference string and
 * back by the join and split helpers inherited from EcmEntityPK.
 */
package br.com.lanroren.sider.ecm.notificacao;

import br.com.lanroren.sider.ecm.EcmEntityPK;

/**
 * Chave da notificacao: o documento acompanhado e o usuario avisado.
 */
public class NotificacaoPK extends EcmEntityPK {

	private static final long serialVersionUID = 1L;

	private Long cdDocumento;

	private String cdUsuario;

	public Long getCdDocumento() {
		return cdDocumento;
	}

	public void setCdDocumento(Long cdDocumento) {
		this.cdDocumento = cdDocumento;
	}

	public String getCdUsuario() {
		return cdUsuario;
	}

	public void setCdUsuario(String cdUsuario) {
		this.cdUsuario = cdUsuario;
	}

	@Override
	public String referenceGet() {
		return join(getCdDocumento(), getCdUsuario());
	}

	@Override
	public void referenceSet(String value) {
		// Part 0 is read as the document and part 1 as the user, the same order in which
		// referenceGet joins them.
		final String[] valores = split(value);
		setCdDocumento(toLong(valores[0]));
		setCdUsuario(valores[1]);
	}

}
