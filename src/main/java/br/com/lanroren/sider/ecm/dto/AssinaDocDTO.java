/*
 * Holds the data for one document signing step as a mutable, serializable bean: document, version
 * and file codes, the hash and its signed form, the prepared PDF and original content as strings,
 * the signed PDF bytes and an error flag. Callers build it with one of the constructors and then
 * fill the remaining fields, such as hashAssinado or imPdfAssinado, through setters. Any field
 * never set stays null.
 */
package br.com.lanroren.sider.ecm.dto;

import java.io.Serializable;

public class AssinaDocDTO implements Serializable {

	private static final long serialVersionUID = 3961030518096806214L;

	// Código do arquivo
	private Long cdArquivo;

	// Código do documento
	private Long cdDocumento;

	// Número da versão
	private Integer nuVersao;

	// Unique ID para a protocoladora
	private String uniqId;

	// Indica S/N para protocolar
	private String flProtocolar;

	// Hash
	private String hash;

	// Hash Assinado
	private String hashAssinado;

	// PDF preparado para assinatura
	private String pdfPreparado;

	// Versão original (com assinatura) PDF / ZIP
	private String docOriginal;

	// Documento assinado
	private byte[] imPdfAssinado;

	// Indica erro nas requisições do serviço de assinatura
	private Boolean erroProtocoladora;

	/**
	 * Construtor padrão.
	 */
	public AssinaDocDTO() {
		super();
	}

	
	/**
	 * @param cdDocumento
	 * @param nuVersao
	 * @param cdArquivo
	 * @param hash
	 * @param pdfPreparado
	 */
	public AssinaDocDTO(Long cdDocumento, Integer nuVersao, Long cdArquivo, String hash, String pdfPreparado) {
		// Arguments come in the order document, version, file, which differs from the field order,
		// so callers must not swap cdDocumento and cdArquivo; uniqId and flProtocolar stay null
		// here.
		super();
		this.cdArquivo = cdArquivo;
		this.cdDocumento = cdDocumento;
		this.nuVersao = nuVersao;
		this.hash = hash;
		this.pdfPreparado = pdfPreparado;
	}
	
	/**
	 * Construtor DTO
	 */
	public AssinaDocDTO(Long cdDocumento, Integer nuVersao, Long cdArquivo, String uniqId, String flProtocolar,
			String hash, String pdfPreparado) {
		// Same as the five-argument form, but also sets uniqId and flProtocolar, which sit between
		// cdArquivo and hash in the argument list.
		super();
		this.cdArquivo = cdArquivo;
		this.cdDocumento = cdDocumento;
		this.nuVersao = nuVersao;
		this.flProtocolar = flProtocolar;
		this.uniqId = uniqId;
		this.hash = hash;
		this.pdfPreparado = pdfPreparado;
	}

	public Long getCdArquivo() {
		return cdArquivo;
	}

	/**
	 * @param cdArquivo
	 */
	public void setCdArquivo(Long cdArquivo) {
		this.cdArquivo = cdArquivo;
	}

	public Long getCdDocumento() {
		return cdDocumento;
	}

	public void setCdDocumento(Long cdDocumento) {
		this.cdDocumento = cdDocumento;
	}

	public byte[] getImPdfAssinado() {
		return imPdfAssinado;
	}

	/**
	 * @param imPdfAssinado
	 */
	public void setImPdfAssinado(byte[] imPdfAssinado) {
		// The array is stored as given, not copied, so later changes the caller makes to it show
		// up through getImPdfAssinado.
		this.imPdfAssinado = imPdfAssinado;
	}

	public Integer getNuVersao() {
		return nuVersao;
	}

	public void setNuVersao(Integer nuVersao) {
		this.nuVersao = nuVersao;
	}

	public String getHash() {
		return hash;
	}

	/**
	 * Writes the field that getHash reads; no setter is named setHash.
	 */
	public void setPdfHash(String hash) {
		this.hash = hash;
	}

	public String getPdfPreparado() {
		return pdfPreparado;
	}

	public void setPdfPreparado(String pdfPreparado) {
		this.pdfPreparado = pdfPreparado;
	}

	public String getHashAssinado() {
		return hashAssinado;
	}

	public void setHashAssinado(String hashAssinado) {
		this.hashAssinado = hashAssinado;
	}

	/**
	 * Returns null, not false, until setErroProtocoladora is called.
	 */
	public Boolean getErroProtocoladora() {
		return erroProtocoladora;
	}

	public void setErroProtocoladora(Boolean erroProtocoladora) {
		this.erroProtocoladora = erroProtocoladora;
	}

	public String getUniqId() {
		return uniqId;
	}

	public void setUniqId(String uniqId) {
		this.uniqId = uniqId;
	}

	public String getFlProtocolar() {
		return flProtocolar;
	}

	public void setFlProtocolar(String flProtocolar) {
		this.flProtocolar = flProtocolar;
	}

	public String getDocOriginal() {
		return docOriginal;
	}

	public void setDocOriginal(String docOriginal) {
		this.docOriginal = docOriginal;
	}
}
