package br.com.seldetra.x509.util;

/**
 * Algoritmos de hash aceitos pela biblioteca, com o nome que o provedor JCA reconhece.
 */
public enum AlgoritmoHash {
	MD5("MD5"),
	SHA1("SHA-1"),
	SHA256("SHA-256");

	private final String nome;

	AlgoritmoHash(String nome) {
		this.nome = nome;
	}

	@Override
	public String toString() {
		return nome;
	}
}
