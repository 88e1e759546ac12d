package br.com.lanroren.sider.upload.util;

import br.com.lanroren.sider.upload.FileUpload;

import java.io.Serializable;

/**
 * Entrada da lista de arquivos do upload: o arquivo, seu tamanho, o id da linha na tela, a situação
 * do envio e o identificador dado pelo servidor.
 */
public class UploadDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	private FileUpload fileUpload;
	private int tamanho;
	private int id;
	private UploadUtil.TipoEnvio tipoEnvio;
	private String uniqId;

	public UploadDTO() {
	}

	/**
	 * Arquivo já enviado antes, conhecido só pelo identificador.
	 */
	public UploadDTO(String uniqId) {
		this.uniqId = uniqId;
	}

	public UploadDTO(FileUpload fileUpload, int tamanho, int id, UploadUtil.TipoEnvio tipoEnvio) {
		this.fileUpload = fileUpload;
		this.tamanho = tamanho;
		this.id = id;
		this.tipoEnvio = tipoEnvio;
	}

	public FileUpload getFileUpload() {
		return fileUpload;
	}

	public int getTamanho() {
		return tamanho;
	}

	public int getId() {
		return id;
	}

	public String getUniqId() {
		return uniqId;
	}

	public void setUniqId(String uniqId) {
		this.uniqId = uniqId;
	}
}
