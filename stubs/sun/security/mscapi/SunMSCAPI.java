/*
 * Stand-in for the JDK's Windows-only provider sun.security.mscapi.SunMSCAPI (the Windows
 * certificate store through CryptoAPI). Its "Windows-MY" and "Windows-ROOT" key stores serve the
 * PKCS#12 file named by the system properties br.com.seldetra.x509.repositorio.pkcs12 and
 * br.com.seldetra.x509.repositorio.pkcs12.senha, as the Windows store serves the user's
 * certificates without asking for a password; its "SHA1withRSA" signs with those keys.
 */
package sun.security.mscapi;

import br.com.seldetra.x509.repositorios.pkcs11.RepositorioPKCS11;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.KeyStoreSpi;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.Provider;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.SignatureSpi;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.util.Date;
import java.util.Enumeration;

public final class SunMSCAPI extends Provider {

	private static final long serialVersionUID = 1L;

	public SunMSCAPI() {
		super("SunMSCAPI", "17", "Stand-in for SunMSCAPI: Windows-MY and Windows-ROOT from a PKCS#12 file");
		put("KeyStore.Windows-MY", Armazem.class.getName());
		// Windows-ROOT here serves the same PKCS#12 file, keys included, as Windows-MY, unlike the
		// JDK's SunMSCAPI, whose Windows-ROOT holds only the trusted root certificates of the
		// Windows store.
		put("KeyStore.Windows-ROOT", Armazem.class.getName());
		// This stub registers only these three services, unlike the JDK's SunMSCAPI, which also
		// offers other RSA signature algorithms, an RSA cipher and the Windows-PRNG random source.
		put("Signature.SHA1withRSA", SHA1comRSA.class.getName());
	}

	/**
	 * O arquivo PKCS#12 das propriedades do sistema, aberto com a sua senha; vazio sem elas. O
	 * MSKeyStoreJNI também parte dele.
	 */
	public static KeyStore arquivoPKCS12() throws IOException, NoSuchAlgorithmException, CertificateException {
		String caminho = System.getProperty(RepositorioPKCS11.PROPRIEDADE_PKCS12);
		try {
			KeyStore arquivo = KeyStore.getInstance("PKCS12");
			if (caminho == null) {
				arquivo.load(null, null);
			} else {
				try (InputStream in = new FileInputStream(caminho)) {
					arquivo.load(in, System.getProperty(RepositorioPKCS11.PROPRIEDADE_PKCS12_SENHA, "").toCharArray());
				}
			}
			return arquivo;
		} catch (KeyStoreException e) {
			throw new IOException(e);
		}
	}

	/** Key store read-only sobre o arquivo PKCS#12 configurado; a senha dada é ignorada. */
	public static final class Armazem extends KeyStoreSpi {

		private KeyStore arquivo;

		private char[] senha;

		@Override
		public void engineLoad(InputStream stream, char[] password) throws IOException, NoSuchAlgorithmException, CertificateException {
			senha = System.getProperty(RepositorioPKCS11.PROPRIEDADE_PKCS12_SENHA, "").toCharArray();
			arquivo = arquivoPKCS12();
		}

		@Override
		public Key engineGetKey(String alias, char[] password) throws NoSuchAlgorithmException, UnrecoverableKeyException {
			try {
				return arquivo.getKey(alias, senha);
			} catch (KeyStoreException e) {
				throw new IllegalStateException(e);
			}
		}

		@Override
		public Certificate[] engineGetCertificateChain(String alias) {
			return consulta(() -> arquivo.getCertificateChain(alias));
		}

		@Override
		public Certificate engineGetCertificate(String alias) {
			return consulta(() -> arquivo.getCertificate(alias));
		}

		@Override
		public Date engineGetCreationDate(String alias) {
			return consulta(() -> arquivo.getCreationDate(alias));
		}

		@Override
		public Enumeration<String> engineAliases() {
			return consulta(() -> arquivo.aliases());
		}

		@Override
		public boolean engineContainsAlias(String alias) {
			return consulta(() -> arquivo.containsAlias(alias));
		}

		@Override
		public int engineSize() {
			return consulta(() -> arquivo.size());
		}

		@Override
		public boolean engineIsKeyEntry(String alias) {
			return consulta(() -> arquivo.isKeyEntry(alias));
		}

		@Override
		public boolean engineIsCertificateEntry(String alias) {
			return consulta(() -> arquivo.isCertificateEntry(alias));
		}

		@Override
		public String engineGetCertificateAlias(Certificate cert) {
			return consulta(() -> arquivo.getCertificateAlias(cert));
		}

		@Override
		public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) {
			// Adding and deleting entries fail in this stub, unlike the JDK's SunMSCAPI, whose
			// Windows-MY store writes such changes to the Windows certificate store.
			throw new UnsupportedOperationException("Repositório somente leitura.");
		}

		@Override
		public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) {
			throw new UnsupportedOperationException("Repositório somente leitura.");
		}

		@Override
		public void engineSetCertificateEntry(String alias, Certificate cert) {
			throw new UnsupportedOperationException("Repositório somente leitura.");
		}

		@Override
		public void engineDeleteEntry(String alias) {
			throw new UnsupportedOperationException("Repositório somente leitura.");
		}

		@Override
		public void engineStore(OutputStream stream, char[] password) {
			throw new UnsupportedOperationException("Repositório somente leitura.");
		}

		private interface Consulta<T> {
			T executar() throws KeyStoreException;
		}

		private static <T> T consulta(Consulta<T> consulta) {
			try {
				return consulta.executar();
			} catch (KeyStoreException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	/** SHA1withRSA com as chaves do repositório, feita pelo provedor RSA do JDK. */
	public static final class SHA1comRSA extends SignatureSpi {

		private final Signature assinatura;

		public SHA1comRSA() throws Exception {
			assinatura = Signature.getInstance("SHA1withRSA", "SunRsaSign");
		}

		@Override
		protected void engineInitVerify(PublicKey publicKey) throws InvalidKeyException {
			assinatura.initVerify(publicKey);
		}

		@Override
		protected void engineInitSign(PrivateKey privateKey) throws InvalidKeyException {
			assinatura.initSign(privateKey);
		}

		@Override
		protected void engineUpdate(byte b) throws SignatureException {
			assinatura.update(b);
		}

		@Override
		protected void engineUpdate(byte[] b, int off, int len) throws SignatureException {
			assinatura.update(b, off, len);
		}

		@Override
		protected byte[] engineSign() throws SignatureException {
			return assinatura.sign();
		}

		@Override
		protected boolean engineVerify(byte[] sigBytes) throws SignatureException {
			return assinatura.verify(sigBytes);
		}

		@Override
		@Deprecated
		protected void engineSetParameter(String param, Object value) {
			throw new UnsupportedOperationException();
		}

		@Override
		@Deprecated
		protected Object engineGetParameter(String param) {
			throw new UnsupportedOperationException();
		}
	}
}
