/*
 * Holds one certificate-check outcome: a StatusCertificadoEnum value plus, for revocations, the
 * date and reason. Validity and description are delegated to the enum, so the status must be set
 * before isValido, getDescricao or toString is called.
 */
package br.com.seldetra.x509.certificado;

import br.com.seldetra.x509.lcr.MotivoRevogacaoEnum;

import java.util.Date;

public class StatusCertificado {
	private StatusCertificadoEnum statusCertificado;
	private MotivoRevogacaoEnum motivoRevogacao;
	private Date dataRevogacao;
	
	public StatusCertificado(final StatusCertificadoEnum statusCertificado) {
		setStatusCertificado(statusCertificado);
	}
	/**
	 * Revocation form: always sets the status to CERTIFICADO_REVOGADO. The one-argument
	 * constructor leaves the date and reason null.
	 */
	public StatusCertificado(final Date dataRevogacao, final MotivoRevogacaoEnum motivoRevogacao) {
		setStatusCertificado(StatusCertificadoEnum.CERTIFICADO_REVOGADO);
		setDataRevogacao(dataRevogacao);
		setMotivoRevogacao(motivoRevogacao);
	}
	public boolean isValido() {
		return statusCertificado.isValido();
	}
	public String getDescricao() {
		return statusCertificado.getDescricao();
	}
	public StatusCertificadoEnum getStatusCertificado() {
		return statusCertificado;
	}
	public void setStatusCertificado(
			final StatusCertificadoEnum statusCertificado) {
		this.statusCertificado = statusCertificado;
	}
	public Date getDataRevogacao() {
		return dataRevogacao;
	}
	public void setDataRevogacao(final Date dataRevogacao) {
		this.dataRevogacao = dataRevogacao;
	}
	public void setMotivoRevogacao(final MotivoRevogacaoEnum motivoRevogacao) {
		this.motivoRevogacao = motivoRevogacao;
	}
	public MotivoRevogacaoEnum getMotivoRevogacao() {
		return motivoRevogacao;
	}
	@Override
	public String toString() {
		// Returns the constant name, such as "CERTIFICADO_REVOGADO", not the localized text from
		// getDescricao.
		return getStatusCertificado().name();
	}
}
