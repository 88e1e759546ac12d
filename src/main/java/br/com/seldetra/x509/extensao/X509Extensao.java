package br.com.seldetra.x509.extensao;

import java.io.Serializable;

/**
 * Uma extensão de certificado: OID, valor codificado (OCTET STRING em DER) e criticidade.
 */
public class X509Extensao implements Serializable {

	private static final long serialVersionUID = 3692581470369258147L;

	private final String oid;
	private final byte[] valor;
	private final boolean critica;

	public X509Extensao(String oid, byte[] valor, boolean critica) {
		this.oid = oid;
		this.valor = valor;
		this.critica = critica;
	}

	public String getOid() {
		return oid;
	}

	public byte[] getValor() {
		return valor;
	}

	public boolean ehcritica() {
		return critica;
	}
}
