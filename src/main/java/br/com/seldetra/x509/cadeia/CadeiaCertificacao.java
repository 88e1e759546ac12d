package br.com.seldetra.x509.cadeia;

import java.io.Serializable;
import java.security.cert.Certificate;

/**
 * Um elo da cadeia montada por {@link CertPathReader}: o certificado e o código da verificação
 * (1 quando não há erros); o nível na cadeia não é guardado.
 */
public class CadeiaCertificacao implements Serializable {

	private static final long serialVersionUID = 8529637418529637418L;

	private final Certificate certificate;
	private final int status;

	public CadeiaCertificacao(Certificate certificate, int nivel, int status) {
		this.certificate = certificate;
		this.status = status;
	}

	/**
	 * @return o código de erro da verificação deste elo, 1 quando não há erros.
	 */
	public int getErro() {
		return status;
	}

	/**
	 * @return o status deste elo na cadeia, 1 quando não há erros.
	 */
	public int getStatus() {
		return status;
	}

	public Certificate getCertificate() {
		return certificate;
	}
}
