package br.com.lanroren.sider.ecm.dto;

import java.io.Serializable;

/**
 * Classe DTO para manter o conteúdo de um documento.
 */
public class ArquivoDTO implements Serializable {

	/**
	 * serial
	 */
	private static final long serialVersionUID = 5566012685104715721L;

	/** Código do arquivo */
	private Long cdArquivo;

	/** Nome do arquivo */
	private String nmArquivo;

	/** Indica se o arquivo está assinado */
	private Boolean flAssinado;

	/** Tamanho/Volume do arquivo */
	private Long vlTamanho;

	/** Indica se o arquivo está segmentado */
	private Boolean flSegmentado;

	/** Tipo/extensão do arquivo */
	private String vlExtensao;

	/** Número de páginas */
	private Integer nuPaginas;

	/**
	 * @return the cdArquivo
	 */
	public Long getCdArquivo() {
		return cdArquivo;
	}

	/**
	 * @param cdArquivo
	 *            the cdArquivo to set
	 */
	public void setCdArquivo(Long cdArquivo) {
		this.cdArquivo = cdArquivo;
	}

	/**
	 * @return the nmArquivo
	 */
	public String getNmArquivo() {
		return nmArquivo;
	}

	/**
	 * @param nmArquivo
	 *            the nmArquivo to set
	 */
	public void setNmArquivo(String nmArquivo) {
		this.nmArquivo = nmArquivo;
	}

	/**
	 * Returns the wrapper, so it is null until setFlAssinado is called; using it directly in a
	 * condition then throws NullPointerException.
	 */
	public Boolean isAssinado() {
		return flAssinado;
	}

	/**
	 * @param flAssinado
	 *            the flAssinado to set
	 */
	public void setFlAssinado(Boolean flAssinado) {
		this.flAssinado = flAssinado;
	}

	/**
	 * @return the vlTamanho
	 */
	public Long getVlTamanho() {
		return vlTamanho;
	}

	/**
	 * @param vlTamanho
	 *            the vlTamanho to set
	 */
	public void setVlTamanho(Long vlTamanho) {
		this.vlTamanho = vlTamanho;
	}

	/**
	 * Same as isAssinado: null until set, so unboxing an unset flag throws.
	 */
	public Boolean isSegmentado() {
		return flSegmentado;
	}

	/**
	 * @param flSegmentado
	 *            the flSegmentado to set
	 */
	public void setFlSegmentado(Boolean flSegmentado) {
		this.flSegmentado = flSegmentado;
	}

	/**
	 * @return the vlExtensao
	 */
	public String getVlExtensao() {
		return vlExtensao;
	}

	/**
	 * @param vlExtensao
	 *            the vlExtensao to set
	 */
	public void setVlExtensao(String vlExtensao) {
		this.vlExtensao = vlExtensao;
	}

	public Integer getNuPaginas() {
		return nuPaginas;
	}

	public void setNuPaginas(Integer nuPaginas) {
		this.nuPaginas = nuPaginas;
	}

	@Override
	public String toString() {
		// Every field goes on its own tab-indented line so the text nests under
		// VersaoDocDTO.toString, e.g. "\tcdArquivo: 10\n\tnmArquivo: a.pdf". Unset fields print as
		// "null".
		StringBuilder sb = new StringBuilder();
		sb.append("\tcdArquivo: ").append(cdArquivo);
		sb.append("\n\tnmArquivo: ").append(nmArquivo);
		sb.append("\n\tflAssinado: ").append(flAssinado);
		sb.append("\n\tvlTamanho: ").append(vlTamanho);
		sb.append("\n\tflSegmentado: ").append(flSegmentado);
		sb.append("\n\tvlExtensao: ").append(vlExtensao);
		sb.append("\n\tnuPaginas: ").append(nuPaginas);
		return sb.toString();
	}
}
