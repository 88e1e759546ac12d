/*
 * Picks the key an XML signature validator checks a signature with. It walks the KeyInfo's
 * X509Data entries and returns the public key of the first embedded certificate whose key
 * algorithm name appears, ignoring case, inside the signature method's algorithm identifier.
 */
package br.com.lanroren.spw.assinador.commons.xml;

import java.security.Key;
import java.security.PublicKey;
import java.security.cert.X509Certificate;

import javax.xml.crypto.AlgorithmMethod;
import javax.xml.crypto.KeySelector;
import javax.xml.crypto.KeySelectorException;
import javax.xml.crypto.KeySelectorResult;
import javax.xml.crypto.XMLCryptoContext;
import javax.xml.crypto.XMLStructure;
import javax.xml.crypto.dsig.SignatureMethod;
import javax.xml.crypto.dsig.keyinfo.KeyInfo;
import javax.xml.crypto.dsig.keyinfo.X509Data;

/**
 * Seleciona a chave pública do certificado contido no X509Data do KeyInfo da assinatura, desde
 * que o algoritmo da chave combine com o da assinatura.
 */
public class X509KeySelector extends KeySelector {

	@Override
	public KeySelectorResult select(KeyInfo keyInfo, KeySelector.Purpose purpose, AlgorithmMethod method,
			XMLCryptoContext context) throws KeySelectorException {
		// Without a KeyInfo there is nothing to search, so selection fails with an exception
		// rather than returning null.
		if (keyInfo == null) {
			throw new KeySelectorException("Assinatura sem KeyInfo.");
		}
		// The cast assumes the method passed in is a SignatureMethod; any other AlgorithmMethod
		// raises ClassCastException.
		String algoritmo = ((SignatureMethod) method).getAlgorithm();
		for (Object info : keyInfo.getContent()) {
			if (!(info instanceof X509Data)) {
				continue;
			}
			for (Object dado : ((X509Data) info).getContent()) {
				if (dado instanceof X509Certificate) {
					final PublicKey chave = ((X509Certificate) dado).getPublicKey();
					// First match wins: once one key fits, later certificates are not examined.
					if (combina(algoritmo, chave.getAlgorithm())) {
						return new KeySelectorResult() {
							public Key getKey() {
								return chave;
							}
						};
					}
				}
			}
		}
		// Also reached when certificates are present but none has a matching key algorithm.
		throw new KeySelectorException("Nenhum certificado encontrado no KeyInfo.");
	}

	/**
	 * Substring test: an identifier ending in rsa-sha256 contains "rsa", the lowercased name of an
	 * RSA key, so the two match.
	 */
	private static boolean combina(String algoritmoAssinatura, String algoritmoChave) {
		return algoritmoAssinatura.toLowerCase().contains(algoritmoChave.toLowerCase());
	}
}
