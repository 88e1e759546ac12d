/*
 * Serializable holder of one file's metadata. Every field is a wrapper type and starts as null,
 * and toString lists all seven fields.
 */
package com.lanroren.gdoc.dto;

import java.io.Serializable;

public class ArquivoDTO implements Serializable{
	
	/**
	 * A fixed serialVersionUID keeps serialized instances readable while the class stays
	 * compatible.
	 */
	private static final long serialVersionUID = 5566012685104715721L;

	private Long cdArquivo;
	
	private String nmArquivo;
	
	private Boolean flAssinado;
	
	private Long vlTamanho;
	
	private Boolean flSegmentado;
	
	private String vlExtensao; 
	
	private Integer nuPaginas;

	public Long getCdArquivo() {
		return cdArquivo;
	}

	public void setCdArquivo(Long cdArquivo) {
		this.cdArquivo = cdArquivo;
	}

	public String getNmArquivo() {
		return nmArquivo;
	}

	public void setNmArquivo(String nmArquivo) {
		this.nmArquivo = nmArquivo;
	}

	/**
	 * Returns a Boolean that is null until set. Code such as if (dto.isAssinado()) unboxes it and
	 * throws a NullPointerException when the flag was never set. The same applies to isSegmentado.
	 */
	public Boolean isAssinado() {
		return flAssinado;
	}

	public void setFlAssinado(Boolean flAssinado) {
		this.flAssinado = flAssinado;
	}

	public Long getVlTamanho() {
		return vlTamanho;
	}

	public void setVlTamanho(Long vlTamanho) {
		this.vlTamanho = vlTamanho;
	}

	public Boolean isSegmentado() {
		return flSegmentado;
	}

	public void setFlSegmentado(Boolean flSegmentado) {
		this.flSegmentado = flSegmentado;
	}

	public String getVlExtensao() {
		return vlExtensao;
	}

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
		// Writes one tab-indented "name: value" pair per field, separated by newlines. Unset
		// fields print as null; for example, with only cdArquivo = 7 set, the output starts
		// "\tcdArquivo: 7\n\tnmArquivo: null".
		StringBuilder sb = new StringBuilder();
		sb.append("\tcdArquivo: ").append(this.cdArquivo);
		sb.append("\n\tnmArquivo: ").append(this.nmArquivo);
		sb.append("\n\tflAssinado: ").append(this.flAssinado);
		sb.append("\n\tvlTamanho: ").append(this.vlTamanho);		
		sb.append("\n\tflSegmentado: ").append(this.flSegmentado);
		sb.append("\n\tvlExtensao: ").append(this.vlExtensao);
		sb.append("\n\tnuPaginas: ").append(this.nuPaginas);		
		return sb.toString();
	}
	
	
}
