/*
 * Serializable view of a stored document's metadata: identification, verification code, release
 * and publication state, version date, conversion status, model, digital type, sector and
 * expedient labels, and the original and PDF files. Every member is a plain field with an accessor
 * and no derived logic.
 */
package com.lanroren.ecm.gdapi.vo;

import java.io.Serializable;
import java.util.Date;

/**
 * Metadados de um documento armazenado. flStatusConversao: S (convertido), A (aguardando na fila),
 * E (erro), N (não convertido). efetivado: o documento já saiu da pasta temporária.
 */
public class Metadado implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * The same "conversation_document" id that ConteudoDocumento uses.
	 */
	private String idArmazenamento;

	private String cdVerificacao;

	private String nmDocumento;

	/**
	 * Boolean here, while ConteudoDocumento keeps the same kind of state as "S"/"N" text, so a
	 * conversion is needed when moving between the two.
	 */
	private boolean flLiberado;

	private boolean flPublicado;

	private Date dtVersao;

	/**
	 * Single-letter status code, kept as text, so an unknown letter is passed on unchanged.
	 */
	private String flStatusConversao;

	private String nmDocModelo;

	/**
	 * A Long, while ConteudoDocumento uses an Integer for its model code; converting between them
	 * needs an explicit widening or narrowing.
	 */
	private Long cdDocModelo;

	private Integer cdTipodocdigital;

	private String deTipodocdigital;

	/**
	 * A primitive int, so it reads as 0 when no sector is set, instead of null as in
	 * ConteudoDocumento.
	 */
	private int cdOrgaosetor;

	private String sgOrgaosetor;

	private String nmOrgaosetor;

	/**
	 * Also a primitive: 0 when no expedient type is set.
	 */
	private int cdTipoExpediente;

	private String deTipoExpediente;

	private String nuDocumentoFormat;

	/**
	 * Whether the original format can be converted to PDF, held next to flStatusConversao, which
	 * records how far the conversion has gone.
	 */
	private boolean flConversivel;

	private boolean efetivado;

	/**
	 * The vo subclass of ArquivoDTO, which also carries the "S"/"N" flProtocolado flag.
	 */
	private ArquivoDTO arquivoOriginal;

	/**
	 * Null when no PDF has been produced or associated yet; arquivoOriginal is set separately.
	 */
	private ArquivoDTO arquivoPDF;

	public String getIdArmazenamento() {
		return idArmazenamento;
	}

	public void setIdArmazenamento(String idArmazenamento) {
		this.idArmazenamento = idArmazenamento;
	}

	public String getCdVerificacao() {
		return cdVerificacao;
	}

	public void setCdVerificacao(String cdVerificacao) {
		this.cdVerificacao = cdVerificacao;
	}

	public String getNmDocumento() {
		return nmDocumento;
	}

	public void setNmDocumento(String nmDocumento) {
		this.nmDocumento = nmDocumento;
	}

	public boolean isFlLiberado() {
		return flLiberado;
	}

	public void setFlLiberado(boolean flLiberado) {
		this.flLiberado = flLiberado;
	}

	public boolean isFlPublicado() {
		return flPublicado;
	}

	public void setFlPublicado(boolean flPublicado) {
		this.flPublicado = flPublicado;
	}

	public Date getDtVersao() {
		return dtVersao;
	}

	public void setDtVersao(Date dtVersao) {
		this.dtVersao = dtVersao;
	}

	public String getFlStatusConversao() {
		return flStatusConversao;
	}

	public void setFlStatusConversao(String flStatusConversao) {
		this.flStatusConversao = flStatusConversao;
	}

	public String getNmDocModelo() {
		return nmDocModelo;
	}

	public void setNmDocModelo(String nmDocModelo) {
		this.nmDocModelo = nmDocModelo;
	}

	public Long getCdDocModelo() {
		return cdDocModelo;
	}

	public void setCdDocModelo(Long cdDocModelo) {
		this.cdDocModelo = cdDocModelo;
	}

	public Integer getCdTipodocdigital() {
		return cdTipodocdigital;
	}

	public void setCdTipodocdigital(Integer cdTipodocdigital) {
		this.cdTipodocdigital = cdTipodocdigital;
	}

	public String getDeTipodocdigital() {
		return deTipodocdigital;
	}

	public void setDeTipodocdigital(String deTipodocdigital) {
		this.deTipodocdigital = deTipodocdigital;
	}

	public int getCdOrgaosetor() {
		return cdOrgaosetor;
	}

	public void setCdOrgaosetor(int cdOrgaosetor) {
		this.cdOrgaosetor = cdOrgaosetor;
	}

	public String getSgOrgaosetor() {
		return sgOrgaosetor;
	}

	public void setSgOrgaosetor(String sgOrgaosetor) {
		this.sgOrgaosetor = sgOrgaosetor;
	}

	public String getNmOrgaosetor() {
		return nmOrgaosetor;
	}

	public void setNmOrgaosetor(String nmOrgaosetor) {
		this.nmOrgaosetor = nmOrgaosetor;
	}

	public int getCdTipoExpediente() {
		return cdTipoExpediente;
	}

	public void setCdTipoExpediente(int cdTipoExpediente) {
		this.cdTipoExpediente = cdTipoExpediente;
	}

	public String getDeTipoExpediente() {
		return deTipoExpediente;
	}

	public void setDeTipoExpediente(String deTipoExpediente) {
		this.deTipoExpediente = deTipoExpediente;
	}

	public String getNuDocumentoFormat() {
		return nuDocumentoFormat;
	}

	public void setNuDocumentoFormat(String nuDocumentoFormat) {
		this.nuDocumentoFormat = nuDocumentoFormat;
	}

	public boolean isFlConversivel() {
		return flConversivel;
	}

	public void setFlConversivel(boolean flConversivel) {
		this.flConversivel = flConversivel;
	}

	public boolean isEfetivado() {
		return efetivado;
	}

	public void setEfetivado(boolean efetivado) {
		this.efetivado = efetivado;
	}

	public ArquivoDTO getArquivoOriginal() {
		return arquivoOriginal;
	}

	public void setArquivoOriginal(ArquivoDTO arquivoOriginal) {
		this.arquivoOriginal = arquivoOriginal;
	}

	public ArquivoDTO getArquivoPDF() {
		return arquivoPDF;
	}

	public void setArquivoPDF(ArquivoDTO arquivoPDF) {
		this.arquivoPDF = arquivoPDF;
	}
}
