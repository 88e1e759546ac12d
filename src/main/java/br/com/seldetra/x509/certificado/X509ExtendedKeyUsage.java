package br.com.seldetra.x509.certificado;

/**
 * Usos estendidos da chave (extensão ExtendedKeyUsage), identificados pela OID.
 */
public enum X509ExtendedKeyUsage {
	KEY_USAGE_SERVER_AUTH("1.3.6.1.5.5.7.3.1"),
	KEY_USAGE_CLIENT_AUTH("1.3.6.1.5.5.7.3.2"),
	KEY_USAGE_CODE_SIGNING("1.3.6.1.5.5.7.3.3"),
	KEY_USAGE_EMAIL_PROTECTION("1.3.6.1.5.5.7.3.4"),
	KEY_USAGE_TIME_STAMPING("1.3.6.1.5.5.7.3.8"),
	KEY_USAGE_OCSP_SIGNING("1.3.6.1.5.5.7.3.9");

	private final String valor;

	X509ExtendedKeyUsage(String valor) {
		this.valor = valor;
	}

	/**
	 * @return a OID do uso estendido.
	 */
	public String getValor() {
		return valor;
	}

	/**
	 * @return o uso estendido da OID, ou nulo quando a OID não é conhecida.
	 */
	public static X509ExtendedKeyUsage fromOID(String oid) {
		for (X509ExtendedKeyUsage uso : values()) {
			if (uso.valor.equals(oid)) {
				return uso;
			}
		}
		return null;
	}
}
