/*
 * Pairs a hash string with a byte array. The constructor and setter store the caller's array
 * itself, so later writes to it show through getPdfPreparado.
 */
package com.lanroren.gdoc.dto;

public class AssinaturaDTO {

	private String hash;
	
	private byte[] pdfPreparado;
	
	public AssinaturaDTO() {
		super();
	}

	public AssinaturaDTO(String hash, byte[] pdfPreparado) {
		super();
		this.hash = hash;
		this.pdfPreparado = pdfPreparado;
	}

	public String getHash() {
		return hash;
	}

	public void setHash(String hash) {
		this.hash = hash;
	}

	public byte[] getPdfPreparado() {
		return pdfPreparado;
	}

	public void setPdfPreparado(byte[] pdfPreparado) {
		this.pdfPreparado = pdfPreparado;
	}
	
	
	
}
