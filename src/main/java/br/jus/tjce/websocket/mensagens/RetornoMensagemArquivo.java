package br.jus.tjce.websocket.mensagens;

import br.com.lanroren.sider.upload.util.UploadDTO;
import br.jus.tjce.websocket.RegistraCertificado;

import java.util.List;
import java.util.Map;

/**
 * Representa mensagem de retorno da plataforma social signer.
 * 
 */
public class RetornoMensagemArquivo{

	/**Mensagem respota para o cliente websocket.*/
	String mensagem;
	
	/**Tipo de mensagem de retorno.*/
	private TipoMensagem tipoMensagem;
	
	/**
	 * Quantidade de certificados digitais instalados.
	 */
	private int quantidade;
	
	/**
	 * Held by reference like every other field. No setter here copies or validates its argument.
	 */
	private RegistraCertificado registraCertificado;
	
	/**Lista dos certificados instalados.*/
	private List<InfoCertificado> certificados;
	
	/**
	 * Arquivo base 64 utilizado no upload único.
	 */
	private String arquivoBase64;
		
	/**
	 * Nome do arquivo.
	 */
	private String nomeArquivo;
	
	/**
	 * Extensão do arquivo.
	 */
	private String extensao;
	
	/**
	 * Quantidade de arquivos retornados pela plataforma e que podem ser lidos ainda
	 */
	private int quantidadeArquivos;

	/**
	 * ID Único associado a mensagem, mantém uma referência com mensage empacotada
	 *    para efetivar mensagem de retorno
	 */	
	private String uniqId;	
	
	/**
	 * DTO Upload da aplicação
	 */
	private UploadDTO  dto;
	
	/**
	 * Nome do Arquivo mais o tamanho em Bytes
	 */
	private String nomeArquivoTamanho;
	
	/**
	 * Hashs Assinados calculado localmente pelo certificado digital do usuário
	 */
	private Map<String, String> hashsAssinados;
	/**
	 * Hashs Assinados calculado localmente pelo certificado digital do usuário na forma de lista
	 */
	private List<String> listaHashsAssinados;
	
	/**
	 * Identificador da Tela associada para a mensagem que irá ser enviada. Garantir a compatibilidade
	 *   de telas utilizando o webSocket
	 */
	private String idSessao;
	
	/**
	 * Tamanho do arquivo em bytes
	 */
	private long tamanhoArquivo;
	
	/**
	 * Hash do Arquivo, utilizado apenas na utilização da funcionalidade 
	 * do app de assinatura em Massa
	 */
	private String hashAssinado;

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
	 * Set independently of certificados, so nothing keeps it equal to that list's size.
	 */
	public int getQuantidade() {
		return quantidade;
	}

	public void setQuantidade(int quantidade) {
		this.quantidade = quantidade;
	}

	public RegistraCertificado getRegistraCertificado() {
		return registraCertificado;
	}

	public void setRegistraCertificado(RegistraCertificado registraCertificado) {
		this.registraCertificado = registraCertificado;
	}

	public List<InfoCertificado> getCertificados() {
		return certificados;
	}

	public void setCertificados(List<InfoCertificado> certificados) {
		this.certificados = certificados;
	}

	public String getArquivoBase64() {
		return arquivoBase64;
	}

	public void setArquivoBase64(String arquivoBase64) {
		this.arquivoBase64 = arquivoBase64;
	}

	public String getNomeArquivo() {
		return nomeArquivo;
	}

	public void setNomeArquivo(String nomeArquivo) {
		this.nomeArquivo = nomeArquivo;
	}

	public String getExtensao() {
		return extensao;
	}

	public void setExtensao(String extensao) {
		this.extensao = extensao;
	}

	/**
	 * Defaults to 0 until set.
	 */
	public int getQuantidadeArquivos() {
		return quantidadeArquivos;
	}

	public void setQuantidadeArquivos(int quantidadeArquivos) {
		this.quantidadeArquivos = quantidadeArquivos;
	}

	public String getUniqId() {
		return uniqId;
	}

	public void setUniqId(String uniqId) {
		this.uniqId = uniqId;
	}

	public UploadDTO getDto() {
		return dto;
	}

	public void setDto(UploadDTO dto) {
		this.dto = dto;
	}

	/**
	 * A single string of its own, not derived from nomeArquivo or tamanhoArquivo.
	 */
	public String getNomeArquivoTamanho() {
		return nomeArquivoTamanho;
	}

	public void setNomeArquivoTamanho(String nomeArquivoTamanho) {
		this.nomeArquivoTamanho = nomeArquivoTamanho;
	}

	/**
	 * Independent of listaHashsAssinados. Setting one neither fills nor clears the other.
	 */
	public Map<String, String> getHashsAssinados() {
		return hashsAssinados;
	}

	/**
	 * Keeps the caller's map itself, so later changes made by the caller show through here.
	 */
	public void setHashsAssinados(Map<String, String> hashsAssinados) {
		this.hashsAssinados = hashsAssinados;
	}

	public List<String> getListaHashsAssinados() {
		return listaHashsAssinados;
	}

	public void setListaHashsAssinados(List<String> listaHashsAssinados) {
		this.listaHashsAssinados = listaHashsAssinados;
	}

	public String getIdSessao() {
		return idSessao;
	}

	public void setIdSessao(String idSessao) {
		this.idSessao = idSessao;
	}

	/**
	 * Size in bytes, held as a long so values beyond Integer.MAX_VALUE fit. Defaults to 0.
	 */
	public long getTamanhoArquivo() {
		return tamanhoArquivo;
	}

	public void setTamanhoArquivo(long tamanhoArquivo) {
		this.tamanhoArquivo = tamanhoArquivo;
	}

	public String getHashAssinado() {
		return hashAssinado;
	}

	public void setHashAssinado(String hashAssinado) {
		this.hashAssinado = hashAssinado;
	}

	
	
}
