/*
 * Exposes a KeyStore and CertStores obtained under the provider name "assembla" as an
 * IRepositorio, through one lazily created instance. Reads call getKeyStore, which fetches the
 * KeyStore again and stores it in ksMyOther, so code that calls getKeyStore and then uses
 * ksMyOther sees the fresh object. Imports build a RepositorioArquivo from a path, bytes or a
 * stream, read each alias as a private-key or trusted-certificate entry, and write it through a
 * newly loaded MSKeyStoreJNI. Lookups by issuer and serial, and listings by store type, go through
 * a CertStore from the same provider. JCA checked exceptions are wrapped in ExcecaoX509Repositorio
 * or its subclasses.
 */
package br.com.seldetra.x509.repositorios.windows.assembla;

import br.com.seldetra.x509.certificado.X509Certificado;
import br.com.seldetra.x509.certificado.excecoes.ExcecaoArquivoInexistente;
import br.com.seldetra.x509.certificado.excecoes.ExcecaoSenhaInvalida;
import br.com.seldetra.x509.repositorios.api.FabricaDeKeyStoreLocator;
import br.com.seldetra.x509.repositorios.api.KeyStoreLocator;
import br.com.seldetra.x509.repositorios.api.RepositorioArquivo;
import br.com.seldetra.x509.repositorios.api.TipoRepositorioArquivo;
import br.com.seldetra.x509.repositorios.excecoes.ExcecaoAliasNaoEncontrado;
import br.com.seldetra.x509.repositorios.excecoes.ExcecaoArquivoRepositorioInvalido;
import br.com.seldetra.x509.repositorios.excecoes.ExcecaoCarregandoKeyStore;
import br.com.seldetra.x509.repositorios.excecoes.ExcecaoChavePrivadaIrrecuperavel;
import br.com.seldetra.x509.repositorios.excecoes.ExcecaoX509Repositorio;
import br.com.seldetra.x509.repositorios.interfaces.IRepositorio;
import br.com.seldetra.x509.repositorios.utils.TipoRepositorioEnum;

import java.io.InputStream;
import java.math.BigInteger;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.KeyStoreSpi;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.Provider;
import java.security.PublicKey;
import java.security.UnrecoverableEntryException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertStore;
import java.security.cert.CertStoreException;
import java.security.cert.Certificate;
import java.security.cert.CollectionCertStoreParameters;
import java.security.cert.X509CertSelector;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.List;

import javax.security.auth.x500.X500Principal;

import se.assembla.jce.provider.ms.MSKeyStoreJNI;

/**
 * Repositório de certificados X509 usado no Windows.
 * 
 */
public class RepositorioAssembla implements IRepositorio {

	/**
	 * Holds the single instance built by getInstance; getTodosCertificados(TipoRepositorioEnum)
	 * reads its CertStores through this field.
	 */
	private static RepositorioAssembla repositorio;
	/**
	 * Locator that registers the "assembla" provider and hands out its KeyStore; set once in the
	 * constructor.
	 */
	private KeyStoreLocator msKsLocator; 
	/**
	 * Last KeyStore returned by getKeyStore; it is replaced on each getKeyStore call, and several
	 * methods read it directly right after such a call.
	 */
	private KeyStore ksMyOther;
	
	/**
	 * Store names passed to getCertStore as the CertStore type;
	 * getTodosCertificados(TipoRepositorioEnum) maps each enum constant to one of these four.
	 */
	public static final String PESSOAL = "MY";
	public static final String OUTROS = "ADDRESSBOOK";
	public static final String AC = "CA";
	public static final String AC_RAIZ = "ROOT";

	/**
	 * Creating the instance loads the provider and the KeyStore, so a load failure appears here as
	 * an IllegalStateException.
	 */
	public static void main(String[] args) {
		RepositorioAssembla.getInstance();
	}
	
	private RepositorioAssembla()  {
		try {
			msKsLocator = FabricaDeKeyStoreLocator.getKeyStoreLocator();
			// The provider is registered before the KeyStore is requested, because both the
			// KeyStore and the CertStore lookups name it "assembla". If loading fails, the stack
			// trace is printed and the constructor throws, so no instance is kept.
			msKsLocator.carregarProvider("assembla");
			ksMyOther      = msKsLocator.getKeyStore("assembla");
			
		} catch (ExcecaoCarregandoKeyStore e) {
			e.printStackTrace();
			throw new IllegalStateException(e);
		}

	}
	
	/**
	 * Built on the first call; if the constructor throws, the field stays null and the next call
	 * tries to build it again.
	 */
	public static RepositorioAssembla getInstance()  {
		if (repositorio == null) {
			repositorio = new RepositorioAssembla();
		}
		return repositorio;
	}
	@Override
	public	void adicionar(TipoRepositorioArquivo tipo, String repositorio, String senha)
			throws ExcecaoSenhaInvalida, ExcecaoArquivoRepositorioInvalido, ExcecaoArquivoInexistente, ExcecaoX509Repositorio {
		
		// Opens the source file with the same password that later protects each imported key
		// entry.
		RepositorioArquivo arquivo = new RepositorioArquivo(tipo, repositorio, senha);
		
		List<String> aliases = arquivo.getTodosAlias();
		
		// Imports every alias in the file; a key alias becomes a PrivateKeyEntry and any other
		// alias a TrustedCertificateEntry. Entries written before a failure stay in the store.
		for (String alias : aliases) {
			boolean keyEntry = arquivo.isKeyEntry(alias);
			KeyStore.Entry entry = null;
			
			if (keyEntry) {
				entry = arquivo.getPrivateKeyEntry(alias, senha);
			} else {
				entry = arquivo.getTrustedCertificateEntry(alias);
			}
			
			// A null entry means the file could not produce the alias it listed, which is reported
			// as alias-not-found.
			if (entry == null) {
				throw new ExcecaoAliasNaoEncontrado();
			}
			
			try {
				// Key entries are protected with the file password; trusted certificates get a
				// null password, because they hold no key.
				getKeyStoreSpi().engineSetEntry(null, entry, new KeyStore.PasswordProtection((keyEntry) ? senha.toCharArray() : null));
			} catch (KeyStoreException e) {
				throw new ExcecaoX509Repositorio(e);
			}
		}
	}
	
	@Override
	public	void adicionar(TipoRepositorioArquivo tipo, byte[] repositorio, String senha)
			throws ExcecaoSenhaInvalida, ExcecaoArquivoRepositorioInvalido, ExcecaoArquivoInexistente, ExcecaoX509Repositorio {
		
		// Same import as the path version, but the file is read from a byte array.
		RepositorioArquivo arquivo = new RepositorioArquivo(tipo, repositorio, senha);
		
		List<String> aliases = arquivo.getTodosAlias();
		
		for (String alias : aliases) {
			boolean keyEntry = arquivo.isKeyEntry(alias);
			KeyStore.Entry entry = null;
			
			if (keyEntry) {
				entry = arquivo.getPrivateKeyEntry(alias, senha);
			} else {
				entry = arquivo.getTrustedCertificateEntry(alias);
			}
			
			if (entry == null) {
				throw new ExcecaoAliasNaoEncontrado();
			}
			
			try {
				getKeyStoreSpi().engineSetEntry(null, entry, new KeyStore.PasswordProtection((keyEntry) ? senha.toCharArray() : null));
			} catch (KeyStoreException e) {
				throw new ExcecaoX509Repositorio(e);
			}
		}		
	}
	
	@Override
	public	void adicionar(TipoRepositorioArquivo tipo, InputStream repositorio, String senha)
			throws ExcecaoSenhaInvalida, ExcecaoArquivoRepositorioInvalido, ExcecaoArquivoInexistente,
			ExcecaoX509Repositorio {
		
		// Same import as the path version, but the file is read from a stream.
		RepositorioArquivo arquivo = new RepositorioArquivo(tipo, repositorio, senha);
		
		List<String> aliases = arquivo.getTodosAlias();
		
		for (String alias : aliases) {
			boolean keyEntry = arquivo.isKeyEntry(alias);
			KeyStore.Entry entry = null;

			if (keyEntry) {
				entry = arquivo.getPrivateKeyEntry(alias, senha);
			} else {
				entry = arquivo.getTrustedCertificateEntry(alias);
			}

			if (entry == null) {
				throw new ExcecaoAliasNaoEncontrado();
			}

			try {
				getKeyStoreSpi().engineSetEntry(null, entry, new KeyStore.PasswordProtection((keyEntry) ? senha.toCharArray() : null));
			} catch (KeyStoreException e) {
				throw new ExcecaoX509Repositorio(e);
			}
		}		
	}	
	
	@Override
	public	void adicionar(TipoRepositorioArquivo tipo, String repositorio, String alias, String senha)
			throws ExcecaoSenhaInvalida, ExcecaoArquivoRepositorioInvalido, ExcecaoArquivoInexistente,
			ExcecaoAliasNaoEncontrado, ExcecaoX509Repositorio {
		
		// Imports one alias only; the shared private adicionar does the lookup and the write.
		RepositorioArquivo arquivo = new RepositorioArquivo(tipo, repositorio, senha);
		
		adicionar(arquivo, alias, senha);
		
	}
	
	@Override
	public	void adicionar(TipoRepositorioArquivo tipo, byte[] repositorio, String alias, String senha)
			throws ExcecaoSenhaInvalida, ExcecaoArquivoRepositorioInvalido, ExcecaoArquivoInexistente,
			ExcecaoAliasNaoEncontrado, ExcecaoX509Repositorio {
		
		RepositorioArquivo arquivo = new RepositorioArquivo(tipo, repositorio, senha);
		
		adicionar(arquivo, alias, senha);		
	}		
	
	@Override
	public	void adicionar(TipoRepositorioArquivo tipo, InputStream repositorio, String alias, String senha)
			throws ExcecaoSenhaInvalida, ExcecaoArquivoRepositorioInvalido, ExcecaoAliasNaoEncontrado,
			ExcecaoArquivoInexistente, ExcecaoX509Repositorio {
		
		RepositorioArquivo arquivo = new RepositorioArquivo(tipo, repositorio, senha);
		
		adicionar(arquivo, alias, senha);
		
	}		

	/**
	 * Picks the entry type from isKeyEntry, so a key alias keeps its private key and chain, while
	 * other aliases are stored as plain trusted certificates.
	 */
	private void adicionar(RepositorioArquivo arquivo, String alias, String senha)
			throws ExcecaoSenhaInvalida, ExcecaoArquivoRepositorioInvalido, ExcecaoAliasNaoEncontrado,
			ExcecaoArquivoInexistente, ExcecaoX509Repositorio {
		
		boolean keyEntry = arquivo.isKeyEntry(alias);
		KeyStore.Entry entry = null;
		
		if (keyEntry) {
			entry = arquivo.getPrivateKeyEntry(alias, senha);
		} else {
			entry = arquivo.getTrustedCertificateEntry(alias);
		}
		
		// Also reached when the alias does not exist in the file, since both getters can then
		// yield null.
		if (entry == null) {
			throw new ExcecaoAliasNaoEncontrado();
		}
		
		try {
			getKeyStoreSpi().engineSetEntry(null, entry, new KeyStore.PasswordProtection((keyEntry) ? senha.toCharArray() : null));
		} catch (KeyStoreException e) {
			throw new ExcecaoX509Repositorio(e);
		}
	}
	
	@Override
	public	void adicionarComCadeia(TipoRepositorioArquivo tipo, String repositorio, String alias, String senha, X509Certificado[] cadeia)
			throws ExcecaoSenhaInvalida, ExcecaoArquivoRepositorioInvalido, ExcecaoAliasNaoEncontrado,
			ExcecaoArquivoInexistente, ExcecaoX509Repositorio {		
	
		// Imports one key alias and replaces its stored chain with the one given by the caller.
		RepositorioArquivo arquivo = new RepositorioArquivo(tipo, repositorio, senha);
		
		adicionarComCadeia(arquivo, alias, senha, cadeia);
		
	}
	
	@Override
	public	void adicionarComCadeia(TipoRepositorioArquivo tipo, byte[] repositorio, String alias, String senha, X509Certificado[] cadeia)
			throws ExcecaoSenhaInvalida, ExcecaoArquivoRepositorioInvalido, ExcecaoAliasNaoEncontrado, ExcecaoX509Repositorio {
		
		RepositorioArquivo arquivo = new RepositorioArquivo(tipo, repositorio, senha);
		
		adicionarComCadeia(arquivo, alias, senha, cadeia);
		
	}
	
	@Override
	public	void adicionarComCadeia(TipoRepositorioArquivo tipo, InputStream repositorio, String alias, String senha, X509Certificado[] cadeia)
			throws ExcecaoSenhaInvalida, ExcecaoArquivoRepositorioInvalido, ExcecaoAliasNaoEncontrado,
			ExcecaoX509Repositorio {
		
		RepositorioArquivo arquivo = new RepositorioArquivo(tipo, repositorio, senha);
		
		adicionarComCadeia(arquivo, alias, senha, cadeia);
		
	}	
	
	/**
	 * Only key aliases are accepted; for a certificate-only alias entry stays null and
	 * ExcecaoAliasNaoEncontrado is thrown.
	 */
	private void adicionarComCadeia(RepositorioArquivo arquivo, String alias, String senha, X509Certificado[] cadeia)
			throws ExcecaoSenhaInvalida, ExcecaoArquivoRepositorioInvalido, ExcecaoAliasNaoEncontrado,
			ExcecaoX509Repositorio {
		
		boolean keyEntry = arquivo.isKeyEntry(alias);
		KeyStore.PrivateKeyEntry entry = null;
		
		if (keyEntry) {
			entry = arquivo.getPrivateKeyEntry(alias, senha);
		}
		
		if (entry == null) {
			throw new ExcecaoAliasNaoEncontrado();
		}
		
		// The chain keeps the caller's order; for example, a three-element cadeia gives
		// certsCadeia[0..2] taken from cadeia[0..2].
		X509Certificate[] certsCadeia = new X509Certificate[cadeia.length];
		
		for (int i = 0;i < cadeia.length;i++) {
			certsCadeia[i] = cadeia[i].getX509Certificate();
		}
		
		try {
			// Only the private key is taken from the file entry; the certificates written with it
			// are those in cadeia, not the file's own chain.
			getKeyStoreSpi().engineSetKeyEntry(null, entry.getPrivateKey(), senha.toCharArray(), certsCadeia);
		} catch (KeyStoreException e) {
			throw new ExcecaoX509Repositorio(e);
		}
	}
		
	@Override
	public	String getAlias(X509Certificado certificado)
			throws ExcecaoX509Repositorio {
		try {
			// Uses ksMyOther as it is, without refreshing it through getKeyStore.
			return ksMyOther.getCertificateAlias(certificado.getX509Certificate());
		} catch (KeyStoreException e) {
			throw new ExcecaoX509Repositorio(e.getMessage(), e);
		}
	}
	@Override
	public	List<X509Certificado> getCadeiaCertificacao(String alias)
			throws ExcecaoX509Repositorio {
		
		// Stays empty when the alias is absent or the store returns no chain for it.
		List<X509Certificado> certList = new ArrayList<X509Certificado>();
		
		Certificate certChain[] = new Certificate[0];
		
		try {
			// Calling getKeyStore here also refreshes ksMyOther before the chain is read from it.
			if (this.getKeyStore().containsAlias((alias))) {

				certChain = ksMyOther.getCertificateChain(alias);

				if (certChain != null) {
					for (Certificate cert:certChain) {
						certList.add(new X509Certificado(cert));
					}
				}
			}
			return certList;
		} catch (Exception e) {
			throw new ExcecaoX509Repositorio(e.getMessage(), e);
		}
	}
	
	@Override
	public	List<X509Certificado> getCadeiaCertificacao(X509Certificado cert)
			throws ExcecaoX509Repositorio {
		
		// Resolves the alias first; the chain lookup then depends on the certificate being found
		// in the store.
		String alias = getAlias(cert);
		
		return getCadeiaCertificacao(alias);
	}
	
	public	CertStore getCertStore(String tipo)
			throws ExcecaoX509Repositorio {
		
		try {
			// The type is passed as the CertStore type to the "assembla" provider with empty
			// collection parameters. Any failure, such as an unknown type or a missing provider,
			// is wrapped.
			CertStore store = CertStore.getInstance(tipo, new CollectionCertStoreParameters(), 
					"assembla");
			return store;
		} catch (Exception e) {
			throw new ExcecaoX509Repositorio(e.getMessage(), e);
		}
	}
	
	@Override
	public	X509Certificado getCertificado(String alias)
			throws ExcecaoX509Repositorio {
		
		X509Certificado cc = null;
		
		try {
			// Returns null for an unknown alias; any exception, including one from building the
			// X509Certificado, is reported as ExcecaoAliasNaoEncontrado.
			if (this.getKeyStore().containsAlias(alias)) {
				Certificate c = ksMyOther.getCertificate(alias);
				cc = new X509Certificado(c, alias);
			}
			
			return cc;
		} catch (Exception e) {
			throw new ExcecaoAliasNaoEncontrado(e.getMessage(), e);
		}
	}
	
	@Override
	public	X509Certificado getCertificadoPorEmissorSerial(String emissorDN, BigInteger serial)
			throws ExcecaoX509Repositorio {
		
		X509Certificado certificado = null;

        // Searches only the personal store "MY".
        CertStore cs = getCertStore("MY");
        // The selector matches only a certificate whose serial number and issuer DN both equal the
        // arguments.
        X509CertSelector selector = new X509CertSelector();
        selector.setSerialNumber(serial);
        // X500Principal throws IllegalArgumentException for a malformed DN; this happens outside
        // the try, so that exception is not wrapped.
        selector.setIssuer(new X500Principal(emissorDN));
		
        try {
        	
	        Collection<?> cert = (Collection<?>) cs.getCertificates(selector);
	        
	        // Returns the first match in the collection's iteration order, or null when nothing
	        // matches.
	        if (cert != null && !cert.isEmpty()) {
	        	certificado = new X509Certificado((Certificate)cert.iterator().next());
	        }
	        
	        return certificado;
        } catch (CertStoreException e) {
			throw new ExcecaoX509Repositorio(e.getMessage(), e);		
        }
	}

	@Override
	public	PrivateKey getChavePrivada(String alias, String senha)
			throws ExcecaoChavePrivadaIrrecuperavel, ExcecaoX509Repositorio {
		
		PrivateKey chave = null;
			
		try {

			// Returns null for an unknown alias; a null senha is passed on as a null password
			// rather than an empty one.
			if (this.getKeyStore().containsAlias(alias)) {
				chave = (PrivateKey) ksMyOther.getKey(alias, (senha != null) ? senha.toCharArray(): null);
			}
			
			return chave;
		} catch (UnrecoverableKeyException e) {
			throw new ExcecaoChavePrivadaIrrecuperavel(e);
		} catch (KeyStoreException e) {
			throw new ExcecaoX509Repositorio(e);
		} catch (NoSuchAlgorithmException e) {
			throw new ExcecaoX509Repositorio(e);
		}
	}
	
	@Override
	public	PublicKey getChavePublica(String alias) throws ExcecaoX509Repositorio {
		
		PublicKey chavePublica = null;
		
		try {

			// KeyStore.getCertificate returns null for an unknown alias, which makes this method
			// return null.
			Certificate cer = this.getKeyStore().getCertificate(alias);
			
			if (cer != null) {
				chavePublica = cer.getPublicKey();
			}
			
			return chavePublica;
		} catch (KeyStoreException e) {
			throw new ExcecaoX509Repositorio(e);
		}
	}
	
	@Override
	public	KeyStore getKeyStore()
			throws ExcecaoX509Repositorio {
		
		// Fetches the KeyStore again on every call and caches it in ksMyOther, which other methods
		// then read directly.
		ksMyOther = msKsLocator.getKeyStore("assembla");
		return ksMyOther;
	}
	
	/**
	 * Método responsável por devolver um KeyStoreSpi, usado para operações que requer
	 * operações mais de baixo nível.
	 * @return o KeyStoreSpi nativo já carregado
	 */
	public	KeyStoreSpi getKeyStoreSpi() {

		// Instancia diretamente o KeyStoreSpi nativo e o carrega antes de devolvê-lo.
		MSKeyStoreJNI msKsSPI = new MSKeyStoreJNI();
		// Each call builds and loads a new MSKeyStoreJNI, so no SPI state is shared between
		// writes.
		msKsSPI.engineLoad(null, null);
		return msKsSPI;

	}

	@Override
	public	int getNumeroCertificados()
			throws ExcecaoX509Repositorio {
		try {
			// Counts aliases in the refreshed KeyStore, both key and certificate entries.
			return this.getKeyStore().size();
		} catch (KeyStoreException e) {
			throw new ExcecaoX509Repositorio(e);
		}
	}

	public	KeyStore.PrivateKeyEntry getPrivateKeyEntry(String alias, String senha) throws ExcecaoX509Repositorio {
		
		try {
			// The final catch also wraps runtime failures, such as the cast failing when the alias
			// holds a non-key entry.
			return (KeyStore.PrivateKeyEntry)this.getKeyStore().getEntry(alias, new KeyStore.PasswordProtection(senha.toCharArray()));
		} catch (NoSuchAlgorithmException e) {
			throw new ExcecaoX509Repositorio(e);
		} catch (UnrecoverableEntryException e) {
			throw new ExcecaoX509Repositorio(e);
		} catch (Exception e) {
			throw new ExcecaoX509Repositorio(e);
		}
	}
	
	@Override
	public	Provider getProvider(String alias) throws ExcecaoX509Repositorio {
		// The argument is ignored; both overloads return the provider of the whole KeyStore.
		return this.getKeyStore().getProvider();
	}
	@Override
	public	Provider getProvider(X509Certificado alias) throws ExcecaoX509Repositorio {
		return this.getKeyStore().getProvider();
	}	

	@Override
	public	List<String> getTodosAlias() throws ExcecaoX509Repositorio {
		
		List<String> aliases = new ArrayList<String>();

		Enumeration<String> aliasesEnum;
		
		try {
			// Aliases are copied into a new list in the order the enumeration yields them.
			aliasesEnum = this.getKeyStore().aliases();
		} catch (KeyStoreException e) {
			throw new ExcecaoX509Repositorio(e);		
		}
		
		while (aliasesEnum.hasMoreElements()) {
			aliases.add(aliasesEnum.nextElement());
		}
		
		return aliases;
	}
	
	@Override
	public	List<X509Certificado> getTodosCertificados()
			throws ExcecaoX509Repositorio {
		
		List<X509Certificado> certificados = new ArrayList<X509Certificado>();
		
		try {
			// getKeyStore refreshes ksMyOther first, so the certificates below are read from the
			// same store as the aliases.
			Enumeration<String> aliases = this.getKeyStore().aliases();
			
			while (aliases.hasMoreElements()) {
				String alias = aliases.nextElement();
				certificados.add(new X509Certificado(ksMyOther.getCertificate(alias)));
			}
			
			return certificados;
		} catch (KeyStoreException e) {
			throw new ExcecaoX509Repositorio(e);		
		}
	}

	public	KeyStore.TrustedCertificateEntry getTrustedCertificateEntry(String alias) throws ExcecaoX509Repositorio {
		try {
			// A null protection parameter is passed, since trusted-certificate entries carry no
			// password.
			return (KeyStore.TrustedCertificateEntry)this.getKeyStore().getEntry(alias, null);
		} catch (NoSuchAlgorithmException e) {
			throw new ExcecaoX509Repositorio(e);
		} catch (UnrecoverableEntryException e) {
			throw new ExcecaoX509Repositorio(e);
		} catch (KeyStoreException e) {
			throw new ExcecaoX509Repositorio(e);
		}
	}

	@Override
	public	boolean hasAlias(String alias) throws ExcecaoX509Repositorio {
		try {
			return this.getKeyStore().containsAlias(alias);
		} catch (KeyStoreException e) {
			throw new ExcecaoX509Repositorio(e);
		}
	
	}

	@Override
	public	boolean hasCertificado(X509Certificado cert)
			throws ExcecaoX509Repositorio {
		
		try {
			// The receiver getKeyStore() is evaluated before the argument, so getCertificateAlias
			// runs on the refreshed ksMyOther.
			return this.getKeyStore().containsAlias(ksMyOther.getCertificateAlias(cert.getX509Certificate()));
		} catch (KeyStoreException e) {
			throw new ExcecaoX509Repositorio(e);
		}		
		
	}

	public	boolean isCertificateEntry(String alias) throws ExcecaoX509Repositorio {
		try {
			return this.getKeyStore().isCertificateEntry(alias);
		} catch (KeyStoreException e) {
			throw new ExcecaoX509Repositorio(e);
		}
		
	}
	
	public	boolean isCertificateEntry(X509Certificado cer) throws ExcecaoX509Repositorio {
		try {
			// getKeyStore() runs before getAlias, so the alias lookup uses the refreshed
			// ksMyOther.
			return this.getKeyStore().isCertificateEntry(this.getAlias(cer));
		} catch (KeyStoreException e) {
			throw new ExcecaoX509Repositorio(e);
		}		
	}
	
	public	boolean isKeyEntry(String alias) throws ExcecaoX509Repositorio {
		try {
			boolean result = this.getKeyStore().isKeyEntry(alias);
			return result;
		} catch (KeyStoreException e) {
			throw new ExcecaoX509Repositorio(e);
		}
		
	}
	
	public	boolean isKeyEntry(X509Certificado cer) throws ExcecaoX509Repositorio {
		
		try {
			// As in isCertificateEntry, the refresh happens before the alias lookup.
			boolean result = this.getKeyStore().isKeyEntry(this.getAlias(cer));
			return result;
		} catch (KeyStoreException e) {
			throw new ExcecaoX509Repositorio(e);
		}		
		
	}

	@Override
	public	void remover(String alias) throws ExcecaoX509Repositorio {
		try {
			// This runs first because, through getKeyStore, it refreshes ksMyOther.
			this.getCertificado(alias);
			// Deleting an unknown alias is left to the KeyStore; any exception here is wrapped.
			ksMyOther.deleteEntry(alias);
			
		} catch (Exception e) {
			throw new ExcecaoX509Repositorio(e);
		}
	}
	
	@Override
	public	void remover(X509Certificado certificado) throws ExcecaoX509Repositorio {
		try {
			// The alias is looked up in ksMyOther as it currently is, without a refresh through
			// getKeyStore.
			String alias = this.getAlias(certificado);
			
			ksMyOther.deleteEntry(alias);
			
		} catch (Exception e) {
			throw new ExcecaoX509Repositorio(e);
		}

	}

	@Override
	public void inicializa(String perfil) throws ExcecaoX509Repositorio {
	}

	@Override
	public List<X509Certificado> getTodosCertificados(TipoRepositorioEnum tipo) throws ExcecaoX509Repositorio {
		
		List<X509Certificado> certificados = null;

		try {
			CertStore cs = null;
			
			// Maps PESSOAL to "MY", OUTROS to "ADDRESSBOOK", AC to "CA" and RAIZ to "ROOT".
			switch (tipo) {
				case PESSOAL:
					cs = repositorio.getCertStore(PESSOAL);
					break;
				case OUTROS:
					cs = repositorio.getCertStore(OUTROS);
					break;
				case AC:
					cs = repositorio.getCertStore(AC);
					break;
				case RAIZ:
					cs = repositorio.getCertStore(AC_RAIZ);
					break;
			}

			// An X509CertSelector with no criteria set matches every certificate, so the whole
			// store is listed.
			Collection<X509Certificate> certs = (Collection<X509Certificate>) cs.getCertificates(new X509CertSelector());
			certificados = new ArrayList<X509Certificado>();

			for(X509Certificate xc : certs) {
				certificados.add(new X509Certificado(xc));
			}

			return certificados;
		} catch (CertStoreException e) {
			throw new ExcecaoX509Repositorio("Erro ao obter certificados do repositório " + tipo + ": " + e.getMessage(), e);
		}
	}
}
