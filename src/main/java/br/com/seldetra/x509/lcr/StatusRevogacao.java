/*
 * Holder pairing a revocation reason with a revocation date; the two-argument constructor sets
 * both at once, while the empty one leaves them for the setters.
 */
package br.com.seldetra.x509.lcr;

import java.util.Date;

public class StatusRevogacao {
	private MotivoRevogacaoEnum motivoRevogacao;
	
	private Date dataRevogacao;
	
	/**
	 * Both fields start null until a setter assigns them.
	 */
	public StatusRevogacao() {
	}

	public StatusRevogacao(MotivoRevogacaoEnum motivoRevogacao, Date dataRevogacao) {
		this.motivoRevogacao = motivoRevogacao;
		this.dataRevogacao = dataRevogacao;
	}

	public MotivoRevogacaoEnum getMotivoRevogacao() {
		return motivoRevogacao;
	}

	public void setMotivoRevogacao(MotivoRevogacaoEnum motivoRevogacao) {
		this.motivoRevogacao = motivoRevogacao;
	}

	public Date getDataRevogacao() {
		return dataRevogacao;
	}

	public void setDataRevogacao(Date dataRevogacao) {
		this.dataRevogacao = dataRevogacao;
	}	
}
