/*
 * Serializable description of one stored document: its owner, folder, model and version,
 * classification, sector and expedient, flags and creation date. Conversation and document code
 * are not stored separately; both are taken from idArmazenamento on each read, split at the last
 * underscore. ConteudoDocumentoAtualizar reuses the same parsing.
 */
package com.lanroren.ecm.gdapi.vo;

import java.io.Serializable;
import java.util.Date;

/**
 * Um documento do GDoc. O id de armazenamento é "idConversacao_cdDocumento" (crieIdArmazenamento);
 * a conversação e o código do documento vêm dele. Flags "S"/"N".
 */
public class ConteudoDocumento implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Format "conversation_document", for example "abc_42"; getCdDocumento and getIdConversacao
	 * parse it on each call.
	 */
	private String idArmazenamento;

	private String cdUsuario;

	private Long cdPasta;

	private Integer cdModelodocumento;

	private Integer nuVersaomodelo;

	private String nmDocumento;

	private String deDocumento;

	/**
	 * Kept as the text flag "S" or "N"; Metadado keeps the same kind of state as a boolean.
	 */
	private String flPublicado;

	private Integer nuClassedoc;

	private Integer cdTipodocdigital;

	private String flLiberado;

	private Integer cdOrgaosetor;

	private Integer cdTipoExpediente;

	private String flAssinado;

	private Date dtCriacao;

	/**
	 * Plain concatenation: ("abc", "42") gives "abc_42". A conversation id that contains
	 * underscores still round-trips, because parsing splits at the last "_". A null argument
	 * becomes the text "null".
	 */
	public static String crieIdArmazenamento(String idConversacao, String cdDocumento) {
		return idConversacao + "_" + cdDocumento;
	}

	/**
	 * O número após o último "_" do id de armazenamento (o id inteiro quando não há "_"); null sem
	 * id.
	 */
	static Long getCdDocumento(String idArmazenamento) {
		// Parses what follows the last "_": "a_b_7" gives 7 and "42" gives 42. A suffix that is
		// not numeric, such as "abc_x", throws NumberFormatException. Package-private so that
		// ConteudoDocumentoAtualizar can share the same rule.
		return idArmazenamento == null ? null : Long.valueOf(idArmazenamento.substring(idArmazenamento.lastIndexOf('_') + 1));
	}

	public Long getCdDocumento() {
		return getCdDocumento(idArmazenamento);
	}

	/**
	 * O que vem antes do último "_" do id de armazenamento; null quando não há.
	 */
	public String getIdConversacao() {
		// The counterpart of getCdDocumento: "a_b_7" gives "a_b". An id with no "_" gives null
		// here, even though getCdDocumento still parses the whole id.
		return idArmazenamento == null || idArmazenamento.lastIndexOf('_') < 0 ? null : idArmazenamento.substring(0, idArmazenamento.lastIndexOf('_'));
	}

	public String getIdArmazenamento() {
		return idArmazenamento;
	}

	public void setIdArmazenamento(String idArmazenamento) {
		this.idArmazenamento = idArmazenamento;
	}

	public String getCdUsuario() {
		return cdUsuario;
	}

	public void setCdUsuario(String cdUsuario) {
		this.cdUsuario = cdUsuario;
	}

	public Long getCdPasta() {
		return cdPasta;
	}

	public void setCdPasta(Long cdPasta) {
		this.cdPasta = cdPasta;
	}

	public Integer getCdModelodocumento() {
		return cdModelodocumento;
	}

	public void setCdModelodocumento(Integer cdModelodocumento) {
		this.cdModelodocumento = cdModelodocumento;
	}

	public Integer getNuVersaomodelo() {
		return nuVersaomodelo;
	}

	public void setNuVersaomodelo(Integer nuVersaomodelo) {
		this.nuVersaomodelo = nuVersaomodelo;
	}

	public String getNmDocumento() {
		return nmDocumento;
	}

	public void setNmDocumento(String nmDocumento) {
		this.nmDocumento = nmDocumento;
	}

	public String getDeDocumento() {
		return deDocumento;
	}

	public void setDeDocumento(String deDocumento) {
		this.deDocumento = deDocumento;
	}

	public String getFlPublicado() {
		return flPublicado;
	}

	public void setFlPublicado(String flPublicado) {
		this.flPublicado = flPublicado;
	}

	public Integer getNuClassedoc() {
		return nuClassedoc;
	}

	public void setNuClassedoc(Integer nuClassedoc) {
		this.nuClassedoc = nuClassedoc;
	}

	public Integer getCdTipodocdigital() {
		return cdTipodocdigital;
	}

	public void setCdTipodocdigital(Integer cdTipodocdigital) {
		this.cdTipodocdigital = cdTipodocdigital;
	}

	public String getFlLiberado() {
		return flLiberado;
	}

	public void setFlLiberado(String flLiberado) {
		this.flLiberado = flLiberado;
	}

	public Integer getCdOrgaosetor() {
		return cdOrgaosetor;
	}

	public void setCdOrgaosetor(Integer cdOrgaosetor) {
		this.cdOrgaosetor = cdOrgaosetor;
	}

	public Integer getCdTipoExpediente() {
		return cdTipoExpediente;
	}

	public void setCdTipoExpediente(Integer cdTipoExpediente) {
		this.cdTipoExpediente = cdTipoExpediente;
	}

	public String getFlAssinado() {
		return flAssinado;
	}

	public void setFlAssinado(String flAssinado) {
		this.flAssinado = flAssinado;
	}

	public Date getDtCriacao() {
		return dtCriacao;
	}

	public void setDtCriacao(Date dtCriacao) {
		this.dtCriacao = dtCriacao;
	}
}
