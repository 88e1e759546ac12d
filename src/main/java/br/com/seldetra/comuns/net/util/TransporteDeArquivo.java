/*
 * Holds one file part of a multipart form: the file name, its bytes, its MIME type and the form
 * field name. Every field is final and set only in the constructor.
 */
package br.com.seldetra.comuns.net.util;

/**
 * Um arquivo a enviar num formulário multipart: nome, conteúdo, tipo MIME e nome do campo.
 */
public class TransporteDeArquivo {

	private final String nomeArquivo;
	/**
	 * The array is stored and returned as given, not copied, so later changes by the caller show
	 * through getDadosArquivo.
	 */
	private final byte[] dadosArquivo;
	private final String mimeType;
	private final String identificadorArquivo;

	public TransporteDeArquivo(String nomeArquivo, byte[] dadosArquivo, String mimeType, String identificadorArquivo) {
		this.nomeArquivo = nomeArquivo;
		this.dadosArquivo = dadosArquivo;
		this.mimeType = mimeType;
		this.identificadorArquivo = identificadorArquivo;
	}

	public String getNomeArquivo() {
		return nomeArquivo;
	}

	public byte[] getDadosArquivo() {
		return dadosArquivo;
	}

	public String getMimeType() {
		return mimeType;
	}

	public String getIdentificadorArquivo() {
		return identificadorArquivo;
	}
}
