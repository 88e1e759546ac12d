/*
 * Lists the target formats for a LibreOffice conversion. Each constant pairs a file extension with
 * the export filter name that OOServer passes when storing. getFormatoExtensao maps an extension
 * back to its constant.
 */
package br.com.lanroren.oo.util;

/**
 * Enum de formatos aceitos pela libreoffice para converter arquivos.
 *
 */
public enum OOFormatoArquivo {
	MSWORD (".doc", "MS Word 97"),
	MSWORD97 (".doc", "MS Word 97"),
	PDF (".pdf", "writer_pdf_Export"),
	OPENOFFICE (".odt", "writer8"),
	TEXTO (".txt", "Text"),
	DESCONHECIDO("", "Formato desconhecido");

	private String extensao; 
	private String filtro;
	public String getExtensao() {
		return extensao;
	}

	public String getFiltro() {
		return filtro;
	}

	OOFormatoArquivo(String extensao, String filtro){
		this.extensao = extensao;
		this.filtro = filtro;
	}

	/**
	 * Scans in declaration order and ignores case, so ".DOC" returns MSWORD and never MSWORD97.
	 * The leading dot is required, so "pdf" or null falls through to DESCONHECIDO.
	 */
	public static OOFormatoArquivo getFormatoExtensao(String extensao) {
		for (OOFormatoArquivo formato : OOFormatoArquivo.values()) {
			if(formato.extensao.equalsIgnoreCase(extensao)){
				return formato;
			}
		}
		return OOFormatoArquivo.DESCONHECIDO;
	}

}
