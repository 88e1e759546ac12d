/*
 * Stand-in for the Assembla "MS KeyStore" provider's KeyStoreSpi (Windows CryptoAPI through the
 * native MSKeyStoreJNI.dll), which no registry serves. It keeps the store in memory, shared by all
 * instances of this process as the Windows store is, starting from the PKCS#12 file of the settings
 * (br.com.seldetra.x509.repositorio.pkcs12 and .senha) as SunMSCAPI's Windows-MY does, and names an
 * entry added without alias by its certificate's subject, as Windows does.
 */
package se.assembla.jce.provider.ms;

import java.io.InputStream;
import java.io.OutputStream;
import java.security.Key;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.KeyStoreSpi;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Date;
import java.util.Enumeration;

import sun.security.mscapi.SunMSCAPI;

public class MSKeyStoreJNI extends KeyStoreSpi {

	private static KeyStore loja;

	public void engineLoad(InputStream stream, char[] password) {
		synchronized (MSKeyStoreJNI.class) {
			if (loja == null) {
				try {
					loja = SunMSCAPI.arquivoPKCS12();
				} catch (Exception e) {
					throw new IllegalStateException(e);
				}
			}
		}
	}

	private static String alias(String alias, Certificate cert) {
		return alias != null ? alias : ((X509Certificate) cert).getSubjectX500Principal().getName();
	}

	public Key engineGetKey(String alias, char[] password) throws NoSuchAlgorithmException, UnrecoverableKeyException {
		try {
			return loja.getKey(alias, password);
		} catch (KeyStoreException e) {
			throw new IllegalStateException(e);
		}
	}

	public Certificate[] engineGetCertificateChain(String alias) {
		try {
			return loja.getCertificateChain(alias);
		} catch (KeyStoreException e) {
			throw new IllegalStateException(e);
		}
	}

	public Certificate engineGetCertificate(String alias) {
		try {
			return loja.getCertificate(alias);
		} catch (KeyStoreException e) {
			throw new IllegalStateException(e);
		}
	}

	public Date engineGetCreationDate(String alias) {
		try {
			return loja.getCreationDate(alias);
		} catch (KeyStoreException e) {
			throw new IllegalStateException(e);
		}
	}

	public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) throws KeyStoreException {
		loja.setKeyEntry(alias(alias, chain[0]), key, password, chain);
	}

	public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) throws KeyStoreException {
		loja.setKeyEntry(alias(alias, chain[0]), key, chain);
	}

	public void engineSetCertificateEntry(String alias, Certificate cert) throws KeyStoreException {
		loja.setCertificateEntry(alias(alias, cert), cert);
	}

	public void engineDeleteEntry(String alias) throws KeyStoreException {
		loja.deleteEntry(alias);
	}

	public Enumeration<String> engineAliases() {
		try {
			return loja.aliases();
		} catch (KeyStoreException e) {
			throw new IllegalStateException(e);
		}
	}

	public boolean engineContainsAlias(String alias) {
		try {
			return loja.containsAlias(alias);
		} catch (KeyStoreException e) {
			throw new IllegalStateException(e);
		}
	}

	public int engineSize() {
		try {
			return loja.size();
		} catch (KeyStoreException e) {
			throw new IllegalStateException(e);
		}
	}

	public boolean engineIsKeyEntry(String alias) {
		try {
			return loja.isKeyEntry(alias);
		} catch (KeyStoreException e) {
			throw new IllegalStateException(e);
		}
	}

	public boolean engineIsCertificateEntry(String alias) {
		try {
			return loja.isCertificateEntry(alias);
		} catch (KeyStoreException e) {
			throw new IllegalStateException(e);
		}
	}

	public String engineGetCertificateAlias(Certificate cert) {
		try {
			return loja.getCertificateAlias(cert);
		} catch (KeyStoreException e) {
			throw new IllegalStateException(e);
		}
	}

	public void engineStore(OutputStream stream, char[] password) {
		throw new UnsupportedOperationException("O repositório do Windows não é gravado em arquivo");
	}
}
