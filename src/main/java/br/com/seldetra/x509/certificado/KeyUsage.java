package br.com.seldetra.x509.certificado;

/**
 * Usos da chave (extensão KeyUsage), na ordem dos bits de {@link java.security.cert.X509Certificate#getKeyUsage()}.
 */
public enum KeyUsage {
	DIGITAL_SIGNATURE("Assinatura digital"),
	NON_REPUDIATION("Não repúdio"),
	KEY_ENCIPHERMENT("Cifragem de chave"),
	DATA_ENCIPHERMENT("Cifragem de dados"),
	KEY_AGREEMENT("Acordo de chave"),
	KEY_CERT_SIGN("Assinatura de certificado"),
	CRL_SIGN("Assinatura de LCR"),
	ENCIPHER_ONLY("Somente cifragem"),
	DECIPHER_ONLY("Somente decifragem");

	private final String valor;

	KeyUsage(String valor) {
		this.valor = valor;
	}

	public String getValor() {
		return valor;
	}
}
