package br.jus.tjce.websocket.mensagens;

import java.util.List;

/**
 * Representa mensagem de retorno da plataforma social signer.
 * 
 */
public class RetornoMensagemPeticionamento{

	/**Mensagem respota para o cliente websocket.*/
	String mensagem;
	
	/**Tipo de mensagem de retorno.*/
	private TipoMensagem tipoMensagem;
	
	/**
	 * Quantidade de certificados digitais instalados.
	 */
	private int quantidade;
	
	/*
	 *  Assinatura em HASH Extraida do documento Assinado - Camada Peticionamento
	 */
	private String hashAssinado;

	/**
	 *  Hash Pre Assinado - Camada Peticionamento
	 */
	private String hashCertificado;	
	
	/**
	 *  Hash a ser assinado - Camada Peticionamento
	 */
	private String hashObtido;

	/**
	 *  ID Armazenamento para relacionar
	 *    com algum elemento armazenado em sessão
	 */
	private String idArmazenamento;
	
	/**
	 *  Campo PDF Assinado em Base 64 - Camada Peticionamento
	 */
	private String pdfAssinado;
	
	/**
	 * Lista dos certificados instalados.
	 */
	private List<InfoCertificado> dadosCertificados;
	
	/**
	 * Desafio assinado codificado em base 64.
	 */
	private String desafioAssinadoBase64;
	
	/**
	 * Cadeia do certificado digital codificado em base 64.
	 */
	private String cadeiaCertificadoBase64;
	
	
	/**
	 * Getters e Setters
	 */
	
	public TipoMensagem getTipoMensagem() {
		return tipoMensagem;
	}

	public void setTipoMensagem(TipoMensagem tipoMensagem) {
		this.tipoMensagem = tipoMensagem;
	}

	public String getMensagem() {
		return mensagem;
	}

	public void setMensagem(String mensagem) {
		this.mensagem = mensagem;
	}

	/**
	 * Set independently of dadosCertificados, so nothing keeps it equal to that list's size.
	 */
	public int getQuantidade() {
		return quantidade;
	}

	public void setQuantidade(int quantidade) {
		this.quantidade = quantidade;
	}

	public String getHashAssinado() {
		return hashAssinado;
	}

	/**
	 * Despite the parameter name, this sets hashAssinado, not hashObtido or hashCertificado.
	 */
	public void setHashAssinado(String hash) {
		this.hashAssinado = hash;
	}

	public String getIdArmazenamento() {
		return idArmazenamento;
	}

	public void setIdArmazenamento(String idArmazenamento) {
		this.idArmazenamento = idArmazenamento;
	}

	public String getHashCertificado() {
		return hashCertificado;
	}

	public void setHashCertificado(String hashCertificado) {
		this.hashCertificado = hashCertificado;
	}

	/**
	 * Stores the caller's list itself, not a copy.
	 */
	public void setDadosCertificados(List<InfoCertificado> dadosCertiParam) {
		this.dadosCertificados = dadosCertiParam;
	}
	
	
	public List<InfoCertificado> getDadosCertificados() {
		return dadosCertificados;
	}

	public String getHashObtido() {
		return hashObtido;
	}

	public void setHashObtido(String hashObtido) {
		this.hashObtido = hashObtido;
	}

	/**
	 * Base64 text, the same form AssinaturaService.atualizaHash returns.
	 */
	public String getPdfAssinado() {
		return pdfAssinado;
	}

	public void setPdfAssinado(String pdfAssinado) {
		this.pdfAssinado = pdfAssinado;
	}

	public String getCadeiaCertificadoBase64() {
		return cadeiaCertificadoBase64;
	}

	public void setCadeiaCertificadoBase64(String cadeiaCertificadoBase64) {
		this.cadeiaCertificadoBase64 = cadeiaCertificadoBase64;
	}

	/**
	 * Held as Base64 text and never decoded by this class.
	 */
	public String getDesafioAssinadoBase64() {
		return desafioAssinadoBase64;
	}

	public void setDesafioAssinadoBase64(String desafioAssinadoBase64) {
		this.desafioAssinadoBase64 = desafioAssinadoBase64;
	}
	
}
