package br.com.lanroren.spw.assinador;

import br.com.lanroren.spw.assinador.mng.SigManager;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Bean de assinatura usado pelos endpoints: guarda os parâmetros (certificado cadastrado, hashs,
 * opções do PDF) e os resultados (hashs assinados, PDF assinado, mensagem de erro). O trabalho é
 * feito pelo SigManager, que escreve os resultados de volta pelos setters.
 */
public class Assinador {

	private SigManager sigManager;

	private boolean selecionaCertificado;

	private boolean multiplaAssinatura;

	private boolean assinaturaVisivel;

	private boolean carimbar;

	private String hostAplicacao;

	private int tpAssinatura;

	/** Certificado cadastrado do usuário, em Base64 do DER. */
	private String usuarioCertifCad;

	/** Hash original (Base64) para o hash assinado; antes da assinatura, o próprio hash. */
	private Map<String, String> hashs = new LinkedHashMap<String, String>();

	private String pdfAssinado;

	private String msgErro;

	public void addHash(String hash) {
		hashs.put(hash, hash);
	}

	public String getHashAssinado(String hash) {
		return hashs.get(hash);
	}

	/**
	 * Assina os hashs adicionados com o certificado cadastrado (ou escolhido).
	 */
	public void assinaHash() {
		getSigManager().sign(hashs);
	}

	/**
	 * Assina o PDF informado em Base64; o resultado fica em getPdfAssinado().
	 */
	public void assinaBytes(StringBuilder dadosArquivoEncoded) {
		try {
			getSigManager().sign(dadosArquivoEncoded);
		} catch (Exception e) {
			setMsgErro(e.getMessage());
		}
	}

	/** Um só SigManager por assinador, que guarda o alias entre as assinaturas múltiplas. */
	private SigManager getSigManager() {
		if (sigManager == null) {
			sigManager = new SigManager(this);
		}
		return sigManager;
	}

	public boolean isSelecionaCertificado() {
		return selecionaCertificado;
	}

	public void setSelecionaCertificado(boolean selecionaCertificado) {
		this.selecionaCertificado = selecionaCertificado;
	}

	public boolean isMultiplaAssinatura() {
		return multiplaAssinatura;
	}

	public boolean isAssinaturaVisivel() {
		return assinaturaVisivel;
	}

	public boolean isCarimbar() {
		return carimbar;
	}

	public String getHostAplicacao() {
		return hostAplicacao;
	}

	public int getTpAssinatura() {
		return tpAssinatura;
	}

	public String getUsuarioCertifCad() {
		return usuarioCertifCad;
	}

	public void setUsuarioCertifCad(String usuarioCertifCad) {
		this.usuarioCertifCad = usuarioCertifCad;
	}

	public void setHashs(Map<String, String> hashs) {
		this.hashs = hashs;
	}

	public String getPdfAssinado() {
		return pdfAssinado;
	}

	public void setPdfAssinado(String pdfAssinado) {
		this.pdfAssinado = pdfAssinado;
	}

	public String getMsgErro() {
		return msgErro;
	}

	public void setMsgErro(String msgErro) {
		this.msgErro = msgErro;
	}
}
