package br.jus.tjce.websocket.mensagens;

import java.io.Serializable;

/**
 * Contém os dados de um certificado digital. Usado como atributo das mensagens
 * de retorno na plataforma social signer.
 *
 */
public class InfoCertificado implements Serializable{

	/**Serial*/
	private static final long serialVersionUID = -6380167787259997464L;
	
	/**Alias do certificado digital.*/
	private String alias;
	
	/**Certificado convertido em base 64.*/
	private String certificadoEncodedBase64;

	/**Getters e Setters*/
	
	public String getAlias() {
		return alias;
	}

	public void setAlias(String alias) {
		this.alias = alias;
	}

	/**
	 * Stored and returned as given. This class neither encodes nor decodes Base64.
	 */
	public String getCertificadoEncodedBase64() {
		return certificadoEncodedBase64;
	}

	/**
	 * Accepts any string, including null, without checking that it is Base64.
	 */
	public void setCertificadoEncodedBase64(String certificadoEncodedBase64) {
		this.certificadoEncodedBase64 = certificadoEncodedBase64;
	}	
}
