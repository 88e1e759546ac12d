/*
 * Pairs an original Arquivoecm with a second Arquivoecm held as its PDF.
 */
package com.lanroren.gdoc.dto;

import br.com.lanroren.sider.ecm.arquivo.Arquivoecm;

public class ArquivosEcmDTO {
	
	private Arquivoecm arquivoOriginal;
	
	private Arquivoecm arquivoPDF;
	
	public ArquivosEcmDTO() {
	}
	
	/**
	 * Sets only the original; arquivoPDF stays null until setArquivoPDF is called.
	 */
	public ArquivosEcmDTO(Arquivoecm arquivoOriginal) {
		super();
		this.arquivoOriginal = arquivoOriginal;
	}

	public Arquivoecm getArquivoOriginal() {
		return arquivoOriginal;
	}

	public void setArquivoOriginal(Arquivoecm arquivoOriginal) {
		this.arquivoOriginal = arquivoOriginal;
	}

	public Arquivoecm getArquivoPDF() {
		return arquivoPDF;
	}

	public void setArquivoPDF(Arquivoecm arquivoPDF) {
		this.arquivoPDF = arquivoPDF;
	}
	
	

}
