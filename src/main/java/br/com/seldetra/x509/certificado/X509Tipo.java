package br.com.seldetra.x509.certificado;

/**
 * Tipos de certificado ICP-Brasil, identificados pelo número da política (OID 2.16.76.1.2.&lt;número&gt;.&lt;sequencial&gt;).
 */
public enum X509Tipo {
	A1(1), A2(2), A3(3), A4(4), S1(101), S2(102), S3(103), S4(104), T3(303), T4(304);

	private static final String PREFIXO_POLITICA = "2.16.76.1.2.";

	private final int numero;

	X509Tipo(int numero) {
		this.numero = numero;
	}

	/**
	 * @return o tipo da política, ou nulo quando a OID não é de uma política ICP-Brasil conhecida.
	 */
	public static X509Tipo getTipoCertificado(String oidPolitica) {
		if (oidPolitica != null && oidPolitica.startsWith(PREFIXO_POLITICA)) {
			String numero = oidPolitica.substring(PREFIXO_POLITICA.length()).split("\\.")[0];
			for (X509Tipo tipo : values()) {
				if (String.valueOf(tipo.numero).equals(numero)) {
					return tipo;
				}
			}
		}
		return null;
	}
}
