/*
 * Carries one file's identifiers, name, content stream, related PDF code, extension code and a
 * principal flag.
 */
package com.lanroren.gdoc.dto;

import java.io.InputStream;

public class ConteudoArquivoDTO {
	
	private Long cdArquivo;
	
	private String nmArquivo;
	
	/**
	 * Only held here, never read or closed, so the stream's position and lifetime depend entirely
	 * on the code that sets and consumes it.
	 */
	private InputStream imArquivo;
	
	private Long cdArquivoPdf;
	
	/**
	 * A primitive, so it reads false until set, unlike the wrapper fields, which start null.
	 */
	private boolean principal;
	
	private Integer cdExtensao;

	public Integer getCdExtensao() {
		return cdExtensao;
	}

	public void setCdExtensao(Integer cdExtensao) {
		this.cdExtensao = cdExtensao;
	}

	public boolean isPrincipal() {
		return principal;
	}

	public void setPrincipal(boolean principal) {
		this.principal = principal;
	}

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

	public InputStream getImArquivo() {
		return imArquivo;
	}

	public void setImArquivo(InputStream imArquivo) {
		this.imArquivo = imArquivo;
	}

	public Long getCdArquivoPdf() {
		return cdArquivoPdf;
	}

	public void setCdArquivoPdf(Long cdArquivoPdf) {
		this.cdArquivoPdf = cdArquivoPdf;
	}

}
