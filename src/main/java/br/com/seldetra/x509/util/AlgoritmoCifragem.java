/*
 * Maps the PKCS RSA algorithm object identifiers from Bouncy Castle onto enum constants.
 * getAlgoritmo goes the other way, turning the dotted string form of an OID back into its
 * constant.
 */
package br.com.seldetra.x509.util;

import org.bouncycastle.asn1.DERObjectIdentifier;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;

/**
 * Enumerado que contém o identificador do algoritmo de cifragem
 */
public enum AlgoritmoCifragem {

	RSA_ENCRYPTION(PKCSObjectIdentifiers.rsaEncryption),
	SHA1_WITH_RSA_ENCRYPTION(PKCSObjectIdentifiers.sha1WithRSAEncryption),
	SHA224_WITH_RSA_ENCRYPTION(PKCSObjectIdentifiers.sha224WithRSAEncryption),
	SHA256_WITH_RSA_ENCRYPTION(PKCSObjectIdentifiers.sha256WithRSAEncryption),
	SHA384_WITH_RSA_ENCRYPTION(PKCSObjectIdentifiers.sha384WithRSAEncryption),
	SHA512_WITH_RSA_ENCRYPTION(PKCSObjectIdentifiers.sha512WithRSAEncryption);

	/**
	 * Set once by the constructor from the constant's declaration, and read through getOid.
	 */
	private DERObjectIdentifier oid;

	private AlgoritmoCifragem(DERObjectIdentifier oid) {
		this.oid = oid;
	}

	/**
	 * @return oid do tipo de cifragem
	 */
	public final DERObjectIdentifier getOid() {
		return oid;
	}

	/**
	 * Verifica o algoritmo correspondente ao identificador
	 * 
	 * @param identificador
	 * @return o tipo de cifragem correspondente ao identificador
	 */
	public static AlgoritmoCifragem getAlgoritmo(String identificador) {
		// Tests each constant in declaration order by comparing the argument with its OID's dotted
		// string. A null argument throws NullPointerException because equals is called on it.
		if (identificador.equals(AlgoritmoCifragem.RSA_ENCRYPTION.getOid().getId())) {
			return AlgoritmoCifragem.RSA_ENCRYPTION;
		} else if (identificador.equals(AlgoritmoCifragem.SHA1_WITH_RSA_ENCRYPTION.getOid().getId())) {
			return AlgoritmoCifragem.SHA1_WITH_RSA_ENCRYPTION;
		} else if (identificador.equals(AlgoritmoCifragem.SHA224_WITH_RSA_ENCRYPTION.getOid().getId())) {
			return AlgoritmoCifragem.SHA224_WITH_RSA_ENCRYPTION;
		} else if (identificador.equals(AlgoritmoCifragem.SHA256_WITH_RSA_ENCRYPTION.getOid().getId())) {
			return AlgoritmoCifragem.SHA256_WITH_RSA_ENCRYPTION;
		} else if (identificador.equals(AlgoritmoCifragem.SHA384_WITH_RSA_ENCRYPTION.getOid().getId())) {
			return AlgoritmoCifragem.SHA384_WITH_RSA_ENCRYPTION;
		} else if (identificador.equals(AlgoritmoCifragem.SHA512_WITH_RSA_ENCRYPTION.getOid().getId())) {
			return AlgoritmoCifragem.SHA512_WITH_RSA_ENCRYPTION;
		}
		// Any unlisted identifier ends here, so callers must handle a null result.
		return null;
	}
}
