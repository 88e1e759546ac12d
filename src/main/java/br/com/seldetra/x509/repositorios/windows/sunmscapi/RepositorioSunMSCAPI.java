/*
 * Presents two KeyStores as one certificate repository, both fetched under the "SunMSCAPI" name
 * from a MicrosoftApiKeyStore locator: the store from getKeyStore holds imported key and
 * certificate entries, and the store from getCAKeyStore holds certificate authorities. Most store
 * operations first call getKeyStore or getCAKeyStore, which reload the matching field, and then
 * read that field directly, so the read sees the store as just reloaded. Imports read a path, byte
 * array or stream through RepositorioArquivo and copy entries across. The chain variants also send
 * the non end-entity certificates of a given chain to the CA store. Provider and keystore failures
 * are rewrapped as this library's repository exceptions.
 */
package br.com.seldetra.x509.repositorios.windows.sunmscapi;

import br.com.seldetra.x509.certificado.X509Certificado;
import br.com.seldetra.x509.certificado.excecoes.ExcecaoArquivoInexistente;
import br.com.seldetra.x509.certificado.excecoes.ExcecaoCertificadoInvalido;
import br.com.seldetra.x509.certificado.excecoes.ExcecaoSenhaInvalida;
import br.com.seldetra.x509.excecoes.ExcecaoX509;
import br.com.seldetra.x509.repositorios.api.FabricaDeKeyStoreLocator;
import br.com.seldetra.x509.repositorios.api.RepositorioArquivo;
import br.com.seldetra.x509.repositorios.api.TipoRepositorioArquivo;
import br.com.seldetra.x509.repositorios.excecoes.ExcecaoAcessandoKeyStore;
import br.com.seldetra.x509.repositorios.excecoes.ExcecaoAliasNaoEncontrado;
import br.com.seldetra.x509.repositorios.excecoes.ExcecaoArquivoRepositorioInvalido;
import br.com.seldetra.x509.repositorios.excecoes.ExcecaoCarregandoKeyStore;
import br.com.seldetra.x509.repositorios.excecoes.ExcecaoCertificadoNaoEncontrado;
import br.com.seldetra.x509.repositorios.excecoes.ExcecaoChavePrivadaIrrecuperavel;
import br.com.seldetra.x509.repositorios.excecoes.ExcecaoSistemaOperacionalNaoSuportado;
import br.com.seldetra.x509.repositorios.excecoes.ExcecaoX509Repositorio;
import br.com.seldetra.x509.repositorios.interfaces.IRepositorio;
import br.com.seldetra.x509.repositorios.utils.TipoRepositorioEnum;
import br.com.seldetra.x509.repositorios.windows.MicrosoftApiKeyStore;

import java.io.InputStream;
import java.math.BigInteger;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.Provider;
import java.security.PublicKey;
import java.security.Security;
import java.security.UnrecoverableEntryException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertStore;
import java.security.cert.Certificate;
import java.security.cert.CollectionCertStoreParameters;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

public class RepositorioSunMSCAPI implements IRepositorio {
	/**
	 * Instance handed out by getInstance; stays null until the first call builds one.
	 */
	private static RepositorioSunMSCAPI __repositorio = null;
	/**
	 * Initialized before the constructor body runs, so carregarProvider can use it; the cast
	 * throws ClassCastException if the locator returns any other KeyStore locator type.
	 */
	private final br.com.seldetra.x509.repositorios.windows.MicrosoftApiKeyStore msKeystore = (br.com.seldetra.x509.repositorios.windows.MicrosoftApiKeyStore) FabricaDeKeyStoreLocator.getKeyStoreLocator();

	/**
	 * Personal store last set by atualizaMyKeyStore; null until a load succeeds. Other methods
	 * read it right after calling getKeyStore, relying on that call to have refreshed it.
	 */
	private KeyStore ksWinMy;

	/**
	 * CA store last set by atualizaCAKeyStore; read directly right after getCAKeyStore has
	 * refreshed it.
	 */
	private KeyStore ksWinCA;

	public RepositorioSunMSCAPI() throws ExcecaoSistemaOperacionalNaoSuportado {
		// The provider has to be loaded before either store is requested by name below.
		msKeystore.carregarProvider("sunmscapi");
		// Load failures are swallowed so construction still succeeds; the fields then stay null,
		// and the next getKeyStore or getCAKeyStore call retries the load and throws if it fails
		// again.
		try {
			atualizaMyKeyStore();
			atualizaCAKeyStore();
		} catch (ExcecaoX509Repositorio e) { }
	}

	/**
	 * Builds the instance on the first call and returns that same one afterwards; if the
	 * constructor throws, the field stays null and the next call tries again.
	 */
	public static RepositorioSunMSCAPI getInstance() throws ExcecaoSistemaOperacionalNaoSuportado {
		if (__repositorio == null)
			__repositorio = new RepositorioSunMSCAPI();
		return __repositorio;
	}

	@Override
	public void adicionar(TipoRepositorioArquivo tipo, String repositorio, String senha)
		throws ExcecaoSenhaInvalida, ExcecaoAliasNaoEncontrado, ExcecaoArquivoRepositorioInvalido,
			   ExcecaoArquivoInexistente, ExcecaoX509Repositorio {
  		// The source is read with senha, the same password later used to read and write back each
  		// key entry.
  		RepositorioArquivo arquivo = new RepositorioArquivo(tipo, repositorio, senha);
		List<String> aliases = arquivo.getTodosAlias();
		// Copies every alias in the source; if one fails, aliases written in earlier passes stay
		// in the store. Example: with aliases a, b and c and no entry for b, a is written and the
		// method throws before reaching c.
		for (String alias : aliases) {
			boolean keyEntry = arquivo.isKeyEntry(alias);
			KeyStore.Entry entry = null;
			// Key entries need the password to be read; certificate-only entries are read without
			// one.
			if (keyEntry)
				entry = arquivo.getPrivateKeyEntry(alias, senha);
			else
				entry = arquivo.getTrustedCertificateEntry(alias);
			if (entry == null) {
				throw new ExcecaoAliasNaoEncontrado();
			} else {
				try {
					// getKeyStore reloads the store on each pass. The protection carries senha
					// only for key entries, so senha must be non-null whenever the source holds a
					// key, because toCharArray is called on it.
					this.getKeyStore().setEntry(alias, entry, new KeyStore.PasswordProtection(keyEntry ? senha.toCharArray() : null));
				} catch (KeyStoreException e) {
					throw new ExcecaoX509Repositorio(e);
				}
			}
		}	
	}

	@Override
	public void adicionar(TipoRepositorioArquivo tipo, byte[] repositorio, String senha)
		throws ExcecaoSenhaInvalida, ExcecaoAliasNaoEncontrado, ExcecaoArquivoRepositorioInvalido, ExcecaoX509Repositorio {
  		// Same flow as the path overload, with the source taken from bytes in memory.
  		RepositorioArquivo arquivo = new RepositorioArquivo(tipo, repositorio, senha);
		List<String> aliases = arquivo.getTodosAlias();
		for (String alias : aliases) {
			boolean keyEntry = arquivo.isKeyEntry(alias);
			KeyStore.Entry entry = null;
			if (keyEntry)
				entry = arquivo.getPrivateKeyEntry(alias, senha);
			else
				entry = arquivo.getTrustedCertificateEntry(alias);
			if (entry == null) {
				throw new ExcecaoAliasNaoEncontrado();
			} else {
				try {
					this.getKeyStore().setEntry(alias, entry, new KeyStore.PasswordProtection(keyEntry ? senha.toCharArray() : null));
				} catch (KeyStoreException e) {
					throw new ExcecaoX509Repositorio(e);
				}
			}
		}
	}

	@Override
	public void adicionar(TipoRepositorioArquivo tipo, InputStream repositorio, String senha)
		throws ExcecaoSenhaInvalida, ExcecaoAliasNaoEncontrado, ExcecaoArquivoRepositorioInvalido,
			   ExcecaoX509Repositorio {
  		// Same flow as the path overload, with the source read from the given stream.
  		RepositorioArquivo arquivo = new RepositorioArquivo(tipo, repositorio, senha);
		List<String> aliases = arquivo.getTodosAlias();
		for (String alias : aliases) {
			boolean keyEntry = arquivo.isKeyEntry(alias);
			KeyStore.Entry entry = null;
			if (keyEntry)
				entry = arquivo.getPrivateKeyEntry(alias, senha);
			else
				entry = arquivo.getTrustedCertificateEntry(alias);
			if (entry == null) {
				throw new ExcecaoAliasNaoEncontrado();
			} else {
				try {
					this.getKeyStore().setEntry(alias, entry, new KeyStore.PasswordProtection(keyEntry ? senha.toCharArray() : null));
				} catch (KeyStoreException e) {
					throw new ExcecaoX509Repositorio(e);
				}
			}
		}
	}

	@Override
	public void adicionar(TipoRepositorioArquivo tipo, String repositorio, String alias, String senha)
		throws ExcecaoSenhaInvalida, ExcecaoAliasNaoEncontrado, ExcecaoArquivoRepositorioInvalido,
			   ExcecaoArquivoInexistente, ExcecaoX509Repositorio {
  		// Copies only the named alias; a null entry, as when the source yields nothing for it,
  		// raises ExcecaoAliasNaoEncontrado and nothing is written.
  		RepositorioArquivo arquivo = new RepositorioArquivo(tipo, repositorio, senha);
		boolean keyEntry = arquivo.isKeyEntry(alias);
		KeyStore.Entry entry = null;
		if (keyEntry)
			entry = arquivo.getPrivateKeyEntry(alias, senha);
		else
			entry = arquivo.getTrustedCertificateEntry(alias);
		if (entry == null) {
			throw new ExcecaoAliasNaoEncontrado();
		} else {
			try {
				this.getKeyStore().setEntry(alias, entry, new KeyStore.PasswordProtection(keyEntry ? senha.toCharArray() : null));
			} catch (KeyStoreException e) {
				throw new ExcecaoX509Repositorio(e);
			}
		}
	}

	@Override
	public void adicionar(TipoRepositorioArquivo tipo, byte[] repositorio, String alias, String senha)
		throws ExcecaoSenhaInvalida, ExcecaoAliasNaoEncontrado, ExcecaoArquivoRepositorioInvalido, ExcecaoX509Repositorio {
  		// Single-alias copy from bytes, following the path overload step for step.
  		RepositorioArquivo arquivo = new RepositorioArquivo(tipo, repositorio, senha);
		boolean keyEntry = arquivo.isKeyEntry(alias);
		KeyStore.Entry entry = null;
		if (keyEntry)
			entry = arquivo.getPrivateKeyEntry(alias, senha);
		else
			entry = arquivo.getTrustedCertificateEntry(alias);
		if (entry == null) {
			throw new ExcecaoAliasNaoEncontrado();
		} else {
			try {
				this.getKeyStore().setEntry(alias, entry, new KeyStore.PasswordProtection(keyEntry ? senha.toCharArray() : null));
			} catch (KeyStoreException e) {
				throw new ExcecaoX509Repositorio(e);
			}
		}
	}

	@Override
	public void adicionar(TipoRepositorioArquivo tipo, InputStream repositorio, String alias, String senha)
		throws ExcecaoSenhaInvalida, ExcecaoAliasNaoEncontrado, ExcecaoArquivoRepositorioInvalido, ExcecaoX509Repositorio {
  		// Single-alias copy from a stream, following the path overload step for step.
  		RepositorioArquivo arquivo = new RepositorioArquivo(tipo, repositorio, senha);
		boolean keyEntry = arquivo.isKeyEntry(alias);
		KeyStore.Entry entry = null;
		if (keyEntry)
			entry = arquivo.getPrivateKeyEntry(alias, senha);
		else
			entry = arquivo.getTrustedCertificateEntry(alias);
		if (entry == null) {
			throw new ExcecaoAliasNaoEncontrado();
		} else {
			try {
				this.getKeyStore().setEntry(alias, entry, new KeyStore.PasswordProtection(keyEntry ? senha.toCharArray() : null));
			} catch (KeyStoreException e) {
				throw new ExcecaoX509Repositorio(e);
			}
		}
	}

	@Override
	public void remover(String alias) throws ExcecaoX509Repositorio {
		try {
			// An unknown alias is a no-op; both calls reload the store, so the delete runs against
			// the freshly loaded one.
			if (this.getKeyStore().containsAlias(alias))
				this.getKeyStore().deleteEntry(alias);
		} catch (KeyStoreException e) {
			throw new ExcecaoX509Repositorio(e);
		}
	}

	@Override
	public void remover(X509Certificado certificado) throws ExcecaoX509Repositorio {
		try {
			// The alias comes from matching the certificate against the store's entries; a
			// certificate that is not present yields null and nothing is deleted.
			String alias = this.getKeyStore().getCertificateAlias(certificado.getX509Certificate());
			if (alias != null)
				this.getKeyStore().deleteEntry(alias);
		} catch (KeyStoreException e) {
			throw new ExcecaoX509Repositorio(e);
		}
	}

	@Override
	public int getNumeroCertificados() throws ExcecaoX509Repositorio {
		try {
			// Counts every entry in the personal store, key entries and certificate entries alike.
			return this.getKeyStore().size();
		} catch (KeyStoreException e) {
			throw new ExcecaoX509Repositorio(e);
		}
	}

	@Override
	public X509Certificado getCertificado(String alias)	throws ExcecaoX509Repositorio {
		X509Certificado cc = null;
		try {
			// getKeyStore refreshes ksWinMy before the next line reads it. An unknown alias
			// returns null, and any failure, including a store error, is reported as
			// ExcecaoAliasNaoEncontrado.
			if (this.getKeyStore().containsAlias(alias)) {
				Certificate c = ksWinMy.getCertificate(alias);
				cc   = new X509Certificado(c, alias);
			}
				return cc;
		} catch (Exception e) {
			throw new ExcecaoAliasNaoEncontrado(e.getMessage(), e);
		}
	}

	@Override
	public X509Certificado getCertificadoPorEmissorSerial(String emissorDN, BigInteger serial) throws ExcecaoX509Repositorio {
		X509Certificado certificado = null;
		try {
			List<X509Certificado> certs = getTodosCertificados();
			X509Certificado cert;
			// Linear scan over a freshly built list of all entries: the first certificate whose
			// issuer matches ignoring case and whose serial is equal is returned, otherwise null.
			// A null emissorDN, or a null serial once an issuer matches, throws inside the try and
			// comes back as ExcecaoX509Repositorio.
			for (Iterator iterator = certs.iterator(); iterator.hasNext();) {
				cert = (X509Certificado) iterator.next();
				if (emissorDN.equalsIgnoreCase(cert.getEmissor()) && serial.equals(cert.getNumeroSerial()))
					return cert;
			}
		} catch (Exception e) {
			throw new ExcecaoX509Repositorio(e.getMessage(), e);
		}
		return certificado;
	}

	@Override
	public List<X509Certificado> getTodosCertificados() throws ExcecaoX509Repositorio {
		List<X509Certificado> certificados = new ArrayList<X509Certificado>();
		try {
			// Entries follow the store's enumeration order, each wrapped with its alias;
			// certificates are read from ksWinMy, which the aliases call has just refreshed.
			Enumeration<String> aliases = this.getKeyStore().aliases();
			while (aliases.hasMoreElements()) {
				String alias = aliases.nextElement();
				certificados.add(new X509Certificado(ksWinMy.getCertificate(alias), alias));
			}
			return certificados;
		} catch (KeyStoreException e) {
			throw new ExcecaoX509Repositorio(e);
		}
	}

	public List<X509Certificado> getTodosCertificadosAC()  throws ExcecaoX509Repositorio {
		List<X509Certificado> certificados = new ArrayList<X509Certificado>();
		try {
			// Same walk as getTodosCertificados, over the CA store refreshed by getCAKeyStore.
			Enumeration<String> aliases = this.getCAKeyStore().aliases();

			while (aliases.hasMoreElements()) {
				String alias = aliases.nextElement();
				certificados.add(new X509Certificado(ksWinCA.getCertificate(alias), alias));
			}
			return certificados;
		} catch (KeyStoreException e) {
			throw new ExcecaoX509Repositorio(e);
		}
	}

	@Override
	public List<String> getTodosAlias() throws ExcecaoX509Repositorio {
		List<String> aliases = new ArrayList<>();
		Enumeration<String> aliasesEnum = null;
		try {
			// Only the aliases call can throw, so the enumeration is copied outside the try.
			aliasesEnum = this.getKeyStore().aliases();	
		} catch (KeyStoreException e) {
			throw new ExcecaoX509Repositorio(e);
		}
		while (aliasesEnum.hasMoreElements()) {
			aliases.add(aliasesEnum.nextElement());
		}
		return aliases;
	}

	public List<String> getTodosAliasAC() throws ExcecaoX509Repositorio {
		List<String> aliases = new ArrayList<>();
		Enumeration<String> aliasesEnum = null;
		try {
			aliasesEnum = this.getCAKeyStore().aliases();			
		} catch (KeyStoreException e) {
			throw new ExcecaoX509Repositorio(e);
		}
		while (aliasesEnum.hasMoreElements()) {
			aliases.add(aliasesEnum.nextElement());
		}
		return aliases;
	}

	@Override
	public Provider getProvider(String alias) throws ExcecaoX509Repositorio {
		// The argument is not consulted; the result is the personal store's provider whatever
		// alias is passed.
		return this.getKeyStore().getProvider();
	}

	@Override
	public Provider getProvider(X509Certificado cer) throws ExcecaoX509Repositorio {
		// Same as the alias overload; the certificate is never looked up.
		return this.getKeyStore().getProvider();
	}

	/**
	 * Wraps the chain stored under alias in a "Collection" CertStore, giving an empty store for an
	 * unknown alias and null on any exception.
	 */
	public CertStore getCertStore(String alias) {
		ArrayList<Certificate> certList = new ArrayList<Certificate>();
		Certificate[] certChain = new Certificate[0];
		Provider provider = Security.getProvider("SUN");
		try {
			if (this.getKeyStore().containsAlias(alias)) {
				// For an alias holding no chain, getCertificateChain returns null, the loop below
				// throws, and the method returns null.
				certChain = ksWinMy.getCertificateChain(alias);
				provider = ksWinMy.getProvider();
			}
 
			for (Certificate cert : certChain)
				certList.add(cert);
	 
			CertStore certStore = CertStore.getInstance("Collection",
					new CollectionCertStoreParameters(certList));
	 
			return certStore;
		} catch (Exception e) {
			return null;
		}
	}

	@Override
	public List<X509Certificado> getCadeiaCertificacao(String alias) throws ExcecaoX509Repositorio {
		List<X509Certificado> certList = new ArrayList<X509Certificado>();
		Certificate[] certChain = new Certificate[0];
		try {
			// An unknown alias, or a null chain, gives an empty list. Otherwise the order is the
			// stored chain's: the entry's own certificate first, then its issuers.
			if (this.getKeyStore().containsAlias(alias)) {
				certChain = ksWinMy.getCertificateChain(alias);				
				if(certChain != null) {
					for (Certificate cert : certChain)
						certList.add(new X509Certificado(cert));
				}
			}
			return certList;
		} catch (Exception e) {
			throw new ExcecaoX509Repositorio(e.getMessage(), e);
		}
	}

	@Override
	public List<X509Certificado> getCadeiaCertificacao(X509Certificado cert) throws ExcecaoX509Repositorio {
		// A certificate not in the store gives a null alias, which is passed on unchanged.
		String alias = getAlias(cert);	
		return getCadeiaCertificacao(alias);
	}

	@Deprecated
	public X509Certificado getCertificado(int i) throws ExcecaoX509Repositorio {
		X509Certificado cert = null;
		try {
			// Rebuilds the full list on each call, so index i follows the store's current
			// enumeration order; an out-of-range i, such as 3 with three entries or -1, becomes
			// ExcecaoAliasNaoEncontrado.
			cert = this.getTodosCertificados().get(i);
		} catch (IndexOutOfBoundsException e) {
			throw new ExcecaoAliasNaoEncontrado();
		}
		return cert;
	}
	
	@Override
	public String getAlias(X509Certificado certificado) throws ExcecaoX509Repositorio {
		String alias = null;
		if (ksWinMy == null)
			atualizaMyKeyStore();
		try {
			// Reads ksWinMy without reloading it unless no load has succeeded yet, so this sees
			// the store as of the last getKeyStore call.
			alias = ksWinMy.getCertificateAlias(certificado.getX509Certificate());
		} catch (KeyStoreException e) {
			throw new ExcecaoX509Repositorio(e);
		}
		return alias;
	}

	@Override
	public boolean hasCertificado(X509Certificado cert) throws ExcecaoX509Repositorio {
		// Like getAlias, no reload happens once a load has succeeded. True only when the
		// certificate maps to an alias that the loaded store contains.
		if (ksWinMy == null)
			atualizaMyKeyStore();
		try {
			return ksWinMy.containsAlias(ksWinMy.getCertificateAlias(cert.getX509Certificate()));
		} catch (KeyStoreException e) {
			throw new ExcecaoX509Repositorio(e);
		}
	}

	@Override
	public boolean hasAlias(String alias) throws ExcecaoX509Repositorio {
		// Reuses the last loaded store and reloads only if none has loaded yet.
		if (ksWinMy == null)
			atualizaMyKeyStore();
		try {
			return ksWinMy.containsAlias(alias);
		} catch (KeyStoreException e) {
			throw new ExcecaoX509Repositorio(e);
		}
	}

	@Override
	public void adicionarComCadeia(TipoRepositorioArquivo tipo, String repositorio, String alias, String senha, X509Certificado[] cadeia)
		throws ExcecaoSenhaInvalida, ExcecaoArquivoRepositorioInvalido, ExcecaoArquivoInexistente, ExcecaoX509Repositorio {
		// The key or certificate entry is written first; if that throws, no chain certificate
		// reaches the CA store.
		adicionar(tipo, repositorio, alias, senha);
    	// End-entity certificates are skipped, and each authority goes in under its formatted
    	// subject CN; a failure partway leaves earlier authorities stored. cadeia must be
    	// non-null.
    	for (X509Certificado certificado : cadeia) {
			if (!certificado.isEntidadeFinal()) {
				try {
					adicionarAC(certificado, certificado.getAssuntoCNFormatado());
				} catch (Exception e) {
					throw new ExcecaoX509Repositorio(e);
				}
			}
		}
	}

	@Override
	public void adicionarComCadeia(TipoRepositorioArquivo tipo, byte[] repositorio, String alias, String senha, X509Certificado[] cadeia)
		throws ExcecaoSenhaInvalida, ExcecaoArquivoRepositorioInvalido, ExcecaoX509Repositorio {
		adicionar(tipo, repositorio, alias, senha);
    	for (X509Certificado certificado : cadeia) {
    		// Here the end-entity test also sits inside the try, so its failures are wrapped as
    		// well.
    		try {
    			if (!certificado.isEntidadeFinal())
    				adicionarAC(certificado, certificado.getAssuntoCNFormatado());
    		} catch (Exception e) {
    			throw new ExcecaoX509Repositorio(e);
    		}
		}
	}

	@Override
	public void adicionarComCadeia(TipoRepositorioArquivo tipo, InputStream repositorio, String alias, String senha, X509Certificado[] cadeia)
		throws ExcecaoSenhaInvalida, ExcecaoArquivoRepositorioInvalido, ExcecaoX509Repositorio {
		adicionar(tipo, repositorio, alias, senha);
    	for (X509Certificado certificado : cadeia) {
    		try {
    			if (!certificado.isEntidadeFinal())
    				adicionarAC(certificado, certificado.getAssuntoCNFormatado());
    		} catch (Exception e) {
    			throw new ExcecaoX509Repositorio(e);
    		}
		}
	}

	/**
	 * Método responsável por adicionar um certificado na lista de autoridades certificadoras confiáveis do operacional.
	 * 
	 * @param certificado Certificado
	 * @param alias da Autoridade Certificadora 
	 * @throws ExcecaoCertificadoInvalido caso o certificado não possa ser utilizado para validar 
	 * outros certificados.
	 * @throws ExcecaoAcessandoKeyStore Caso ocorra algum erro ao tentar acessar o repositorio do operacional
	 */
	public void adicionarAC(String certificado, String alias) throws ExcecaoCertificadoInvalido, ExcecaoAcessandoKeyStore, ExcecaoX509 {
		// Parses the certificate from its String form before any store access.
		X509Certificado cert = new X509Certificado(certificado);
		// A null alias falls back to the plain subject CN.
		if (alias == null)
			alias = cert.getAssuntoCN();
		
    	try {
    		// End-entity certificates are refused before the store is touched. setCertificateEntry
    		// replaces an existing trusted entry under the same alias.
    		if  (cert.isEntidadeFinal())
    			throw new ExcecaoCertificadoInvalido("Não é possivel adicionar um certificado final no repositorio de Autoridades Certificadoras Confiáveis!");
    		else
    			getCAKeyStore().setCertificateEntry(alias, cert.getX509Certificate());
		} catch (KeyStoreException e) {
			// Only the subject CN goes into the message; the KeyStoreException is not attached as
			// the cause.
			throw new ExcecaoAcessandoKeyStore("Não foi possivel adicionar o certificado \"" + cert.getAssuntoCN() + "\" no repositório do Windows!");
		}
	}

	/**
	 * Método responsável por adicionar um certificado na lista de autoridades certificadoras confiáveis do operacional.
	 * 
	 * @param cert Certificado
	 * @param alias da Autoridade Certificadora 
	 * @throws ExcecaoCertificadoInvalido caso o certificado não possa ser utilizado para validar 
	 * outros certificados.
	 * @throws ExcecaoAcessandoKeyStore Caso ocorra algum erro ao tentar acessar o repositorio do operacional
	 */
	public void adicionarAC(X509Certificado cert, String alias) throws ExcecaoCertificadoInvalido, ExcecaoAcessandoKeyStore, ExcecaoX509 {
		// A null alias defaults to the plain subject CN, while adicionarComCadeia passes the
		// formatted CN.
		if (alias == null) 
			alias = cert.getAssuntoCN();
    	
    	try {
			// Unlike the String overload, this one refuses the certificate when
			// getRestricoesBasicas returns a negative value, rather than testing isEntidadeFinal.
			if  (cert.getRestricoesBasicas() < 0)
    			throw new ExcecaoCertificadoInvalido("Não é possivel adicionar um certificado final no repositorio de Autoridades Certificadoras Confiáveis!");
    		else
    			getCAKeyStore().setCertificateEntry(alias, cert.getX509Certificate());
		} catch (KeyStoreException e) {
			// The stack trace goes to standard error before the exception is replaced by one
			// carrying only a message.
			e.printStackTrace();
			throw new ExcecaoAcessandoKeyStore("Não foi possivel adicionar o certificado \"" + cert.getAssuntoCN() +"\" no repositório do Windows!");
		} 
	}

	/**
	 * Método responsável por remover um certificado da lista de autoridades certificadoras confiáveis 
	 * do operacional.
	 * 
	 * @param certificado Certificado a ser removido
	 * @throws ExcecaoX509Repositorio Caso ocorra algum erro ao tentar acessar o repositorio do operacional.
	 */
	public void removerAC(X509Certificado certificado) throws ExcecaoCertificadoNaoEncontrado, ExcecaoX509Repositorio {
		try {
			// Matching is by certificate, and an absent certificate leaves the store untouched.
			// Each getCAKeyStore call reloads, so the delete runs on the store loaded by the
			// second call.
			String alias = getCAKeyStore().getCertificateAlias(certificado.getX509Certificate());
			if (alias != null) 
				getCAKeyStore().deleteEntry(alias);
		} catch (KeyStoreException e) {
			throw new ExcecaoX509Repositorio(e);
		}
	}

	public X509Certificado getCertificadoAC(String alias) throws ExcecaoX509Repositorio {
		Certificate c = null;
		try {
			// A store error is reported as ExcecaoAliasNaoEncontrado. For an unknown alias, c
			// stays null and is still wrapped together with the alias.
			if (this.getCAKeyStore().containsAlias(alias))
				c = ksWinCA.getCertificate(alias);
		} catch (KeyStoreException e) {
			throw new ExcecaoAliasNaoEncontrado();
		}
		return new X509Certificado(c, alias);
	}

	public X509Certificado getCertificadoAC(X509Certificado cert) throws ExcecaoAliasNaoEncontrado, ExcecaoX509Repositorio {
		String alias;
		try {
			// The alias found here goes to the alias overload, which reloads the CA store again
			// before reading it.
			alias = this.getCAKeyStore().getCertificateAlias(cert.getX509Certificate());
		} catch (KeyStoreException e) {
			throw new ExcecaoX509Repositorio(e);
		}		
		return this.getCertificadoAC(alias) ;
	}

	public KeyStore getCAKeyStore() throws ExcecaoX509Repositorio {
		// Reloads on every call, so each caller gets the store as the locator provides it at that
		// moment.
		atualizaCAKeyStore();
		return ksWinCA;
	}

	private void atualizaMyKeyStore() throws ExcecaoX509Repositorio {
		// With no locator, the field keeps its previous value, which may be null.
		if (msKeystore != null) {
			try {
				ksWinMy = msKeystore.getKeyStore("SunMSCAPI");
			} catch (ExcecaoCarregandoKeyStore e) {
				throw new ExcecaoX509Repositorio(e);
			}
		}
	}
	
	private void atualizaCAKeyStore() throws ExcecaoX509Repositorio {
		if (msKeystore != null) {
			try {
				ksWinCA = msKeystore.getCAKeyStore("SunMSCAPI");
			} catch (ExcecaoCarregandoKeyStore e) {
				throw new ExcecaoX509Repositorio(e);
			}
		}
	}
	
	@Override
	public KeyStore getKeyStore() throws ExcecaoX509Repositorio {
		// Reloads ksWinMy first; methods that read ksWinMy after calling this depend on that
		// refresh having happened.
		atualizaMyKeyStore();
		return ksWinMy; 
	}

	@Override
	public void inicializa(String perfil) throws ExcecaoX509Repositorio {
	}

	@Override
	public PrivateKey getChavePrivada(String alias, String senha) throws ExcecaoChavePrivadaIrrecuperavel, ExcecaoX509Repositorio {
		PrivateKey chave = null;
		try {
			// A null senha is passed as a null char array, and an unknown alias returns null.
			// Unrecoverable keys map to ExcecaoChavePrivadaIrrecuperavel; other failures map to
			// ExcecaoX509Repositorio.
			if (this.getKeyStore().containsAlias(alias))
				chave = (PrivateKey) ksWinMy.getKey(alias, senha != null ? senha.toCharArray() : null);
		} catch (UnrecoverableKeyException e) {
			throw new ExcecaoChavePrivadaIrrecuperavel(e);
		} catch (KeyStoreException e) {
			throw new ExcecaoX509Repositorio(e);
		} catch (NoSuchAlgorithmException e) {
			throw new ExcecaoX509Repositorio(e);
		}
		return chave;
	}

	@Override
	public PublicKey getChavePublica(String alias) throws ExcecaoX509Repositorio {
		PublicKey chavePublica = null;
		try {
			// getCertificate returns null for an unknown alias, which yields a null key rather
			// than an exception.
			Certificate cer = this.getKeyStore().getCertificate(alias);
			if (cer != null)
					chavePublica = cer.getPublicKey();
		} catch (KeyStoreException e) {
			throw new ExcecaoX509Repositorio(e);
		}
		return chavePublica;
	}

	public boolean isKeyEntry(String alias) throws ExcecaoX509Repositorio {
		try {
			return this.getKeyStore().isKeyEntry(alias);
		} catch (KeyStoreException e) {
			throw new ExcecaoX509Repositorio(e);
		}
	}

	public boolean isKeyEntry(X509Certificado cer) throws ExcecaoX509Repositorio {
		// Resolves the alias with getAlias, without reloading, then asks the reloaded store
		// whether it is a key entry.
		String alias = this.getAlias(cer);
		return this.isKeyEntry(alias);
	}

	public boolean isCertificateEntry(String alias) throws ExcecaoX509Repositorio {
		try {
			return this.getKeyStore().isCertificateEntry(alias);
		} catch (KeyStoreException e) {
			throw new ExcecaoX509Repositorio(e);
		}
	}

	public boolean isCertificateEntry(X509Certificado cer) throws ExcecaoX509Repositorio {
		String alias = this.getAlias(cer);
		return this.isCertificateEntry(alias);
	}

	public KeyStore.PrivateKeyEntry getPrivateKeyEntry(String alias, String senha) throws ExcecaoX509Repositorio {
		try {
			// senha is required. A null senha, an entry that fails the cast or any store error all
			// surface as ExcecaoX509Repositorio, while an unknown alias returns null.
			return (KeyStore.PrivateKeyEntry) this.getKeyStore().getEntry(alias, new KeyStore.PasswordProtection(senha.toCharArray()));
		} catch (NoSuchAlgorithmException e) {
			throw new ExcecaoX509Repositorio(e);
		} catch (UnrecoverableEntryException e) {
			throw new ExcecaoX509Repositorio(e);
		} catch (Exception e) {
			throw new ExcecaoX509Repositorio(e);
		}
	}

	public KeyStore.PrivateKeyEntry getPrivateKeyEntry(X509Certificado cer, String senha) throws ExcecaoX509Repositorio {
		String alias = this.getAlias(cer);
		return this.getPrivateKeyEntry(alias, senha);
	}

	public KeyStore.TrustedCertificateEntry getTrustedCertificateEntry(String alias) throws ExcecaoX509Repositorio {
		try {
			// Read with no protection; an unknown alias returns null, and a failed cast is not
			// caught here, so it propagates as ClassCastException.
			return (KeyStore.TrustedCertificateEntry) this.getKeyStore().getEntry(alias, null);
		} catch (NoSuchAlgorithmException e) {
			throw new ExcecaoX509Repositorio(e);
		} catch (UnrecoverableEntryException e) {
			throw new ExcecaoX509Repositorio(e);
		} catch (KeyStoreException e) {
			throw new ExcecaoX509Repositorio(e);
		}
	}

	@Override
	public List<X509Certificado> getTodosCertificados(TipoRepositorioEnum tipo) throws ExcecaoX509Repositorio {
		return null;
	}
}
