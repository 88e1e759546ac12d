/*
 * Entity carrying a JobConversaoPK key plus source and destination codes, two dates and three
 * strings. getPK and getReference both hand out the same key object.
 */
package br.com.lanroren.sider.ecm.jobconversao;

import br.com.lanroren.sider.ecm.EcmEntity;
import br.com.lanroren.sider.ecm.EcmEntityPK;
import br.com.lanroren.sider.ecm.spi.Reference;

import java.util.Date;

public class JobConversao extends EcmEntity {

	private static final long serialVersionUID = 7097848649641206389L;
	// Pk's
	private JobConversaoPK jobConversaoPK = new JobConversaoPK();

	private Long cdArquivoOrig;
	private Long cdArquivoDest;
	/**
	 * Both Date fields are stored and returned by reference, so mutating a Date that was passed in
	 * or returned changes this entity's state.
	 */
	private Date dtCadastro;
	private Date dtConcluido;
	private String vlFormatoDest;
	private String vlInstanciaResp;
	/**
	 * flConcluido is a String, not a boolean, and the class keeps no relation between it and
	 * dtConcluido.
	 */
	private String flConcluido;

	@Override
	public EcmEntityPK getPK() {
		return jobConversaoPK;
	}

	public JobConversaoPK getJobConversaoPK() {
		return jobConversaoPK;
	}

	public Long getCdArquivoOrig() {
		return cdArquivoOrig;
	}

	public void setCdArquivoOrig(Long cdArquivoOrig) {
		this.cdArquivoOrig = cdArquivoOrig;
	}

	public Long getCdArquivoDest() {
		return cdArquivoDest;
	}

	public void setCdArquivoDest(Long cdArquivoDest) {
		this.cdArquivoDest = cdArquivoDest;
	}

	public Date getDtCadastro() {
		return dtCadastro;
	}

	public void setDtCadastro(Date dtCadastro) {
		this.dtCadastro = dtCadastro;
	}

	public Date getDtConcluido() {
		return dtConcluido;
	}

	public void setDtConcluido(Date dtConcluido) {
		this.dtConcluido = dtConcluido;
	}

	public String getVlFormatoDest() {
		return vlFormatoDest;
	}

	public void setVlFormatoDest(String vlFormatoDest) {
		this.vlFormatoDest = vlFormatoDest;
	}

	public String getVlInstanciaResp() {
		return vlInstanciaResp;
	}

	public void setVlInstanciaResp(String vlInstanciaResp) {
		this.vlInstanciaResp = vlInstanciaResp;
	}

	/**
	 * Replacing the key changes what both getPK and getReference return, since each reads this
	 * field.
	 */
	public void setJobConversaoPK(JobConversaoPK jobConversaoPK) {
		this.jobConversaoPK = jobConversaoPK;
	}

	@Override
	public Reference getReference() {
		return getJobConversaoPK();
	}

	public String getFlConcluido() {
		return flConcluido;
	}

	public void setFlConcluido(String flConcluido) {
		this.flConcluido = flConcluido;
	}
}
