package com.lanroren.ecm.gdapi.vo;

import java.io.Serializable;

/**
 * Como um conteúdo chega ao GDoc: conversação, usuário, nome do arquivo (de onde vem a extensão) e
 * se deve ser convertido para PDF já na gravação (true) ou pela fila de conversão (false).
 */
public class FormatoConteudo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String idConversacao;

	private String cdUsuario;

	private String nomeArquivo;

	private boolean converter;

	public String getIdConversacao() {
		return idConversacao;
	}

	public void setIdConversacao(String idConversacao) {
		this.idConversacao = idConversacao;
	}

	public String getCdUsuario() {
		return cdUsuario;
	}

	public void setCdUsuario(String cdUsuario) {
		this.cdUsuario = cdUsuario;
	}

	public String getNomeArquivo() {
		return nomeArquivo;
	}

	public void setNomeArquivo(String nomeArquivo) {
		this.nomeArquivo = nomeArquivo;
	}

	/**
	 * O que vem após o último ponto do nome do arquivo ("ata.final.odt" dá "odt"); null quando o
	 * nome não tem ponto.
	 */
	public String getExtensaoArquivo() {
		if (nomeArquivo == null || nomeArquivo.lastIndexOf('.') < 0) {
			return null;
		}
		return nomeArquivo.substring(nomeArquivo.lastIndexOf('.') + 1);
	}

	public boolean isConverter() {
		return converter;
	}

	public void setConverter(boolean converter) {
		this.converter = converter;
	}
}
