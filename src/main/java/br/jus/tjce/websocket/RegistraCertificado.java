/*
 * Holds three strings as a plain mutable object: certificate text, signed text and certificate
 * hash. They are set through the three-argument constructor or the setters.
 */
package br.jus.tjce.websocket;

public class RegistraCertificado {

	private String deCertificado;
	private String textoAssinado;
	private String hashCertificado;

	/**
	 * Leaves all three fields null until the setters are called.
	 */
	public RegistraCertificado() {
	
		
	}
	
	public RegistraCertificado(String paramTextoDeCertif, String paramTextoAssina, String paramHash) {
		deCertificado = paramTextoDeCertif;
		textoAssinado = paramTextoAssina;
		hashCertificado = paramHash;
	}

	public String getDeCertificado() {
		return deCertificado;
	}

	public void setDeCertificado(String deCertificado) {
		this.deCertificado = deCertificado;
	}

	public String getTextoAssinado() {
		return textoAssinado;
	}

	public void setTextoAssinado(String textoAssinado) {
		this.textoAssinado = textoAssinado;
	}

	public String getHashCertificado() {
		return hashCertificado;
	}

	public void setHashCertificado(String hashCertificado) {
		this.hashCertificado = hashCertificado;
	}
}
