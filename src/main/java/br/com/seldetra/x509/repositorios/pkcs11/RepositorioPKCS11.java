/*
 * Keeps certificates and private keys in two java.security KeyStores and answers lookups across
 * both. ksPfx is an in-memory PKCS12 store, filled by the adicionar and adicionarComCadeia
 * overloads from file-based repositories. ksDispositivo is a PKCS11 store loaded from a token by
 * adicionarDoDispositivo. Construction reads a driver list resource, registers one configured
 * SunPKCS11 provider per line, adds BouncyCastle and creates the empty PKCS12 store, so
 * ksDispositivo stays null until a token is loaded. Token entries are known to callers by a
 * certificate hash string: mapa turns that hash into the token's own alias, aliases keeps added
 * names in order for index lookups, and mapaDeSenhas remembers each name's password so
 * getChavePrivada can work without one. Most lookups try ksPfx first, then ksDispositivo through
 * mapa, then by the alias itself.
 */
package br.com.seldetra.x509.repositorios.pkcs11;

import br.com.seldetra.x509.certificado.ArquivoPFX;
import br.com.seldetra.x509.certificado.X509Certificado;
import br.com.seldetra.x509.certificado.excecoes.ExcecaoArquivoInexistente;
import br.com.seldetra.x509.certificado.excecoes.ExcecaoArquivoPfxInvalido;
import br.com.seldetra.x509.certificado.excecoes.ExcecaoSenhaInvalida;
import br.com.seldetra.x509.repositorios.api.RepositorioArquivo;
import br.com.seldetra.x509.repositorios.api.TipoRepositorioArquivo;
import br.com.seldetra.x509.repositorios.excecoes.ExcecaoAcessandoDispositivo;
import br.com.seldetra.x509.repositorios.excecoes.ExcecaoAliasNaoEncontrado;
import br.com.seldetra.x509.repositorios.excecoes.ExcecaoArquivoDeConfiguracaoInvalido;
import br.com.seldetra.x509.repositorios.excecoes.ExcecaoArquivoRepositorioInvalido;
import br.com.seldetra.x509.repositorios.excecoes.ExcecaoCarregandoKeyStore;
import br.com.seldetra.x509.repositorios.excecoes.ExcecaoCertificadoNaoEncontrado;
import br.com.seldetra.x509.repositorios.excecoes.ExcecaoChavePrivadaIrrecuperavel;
import br.com.seldetra.x509.repositorios.excecoes.ExcecaoX509Repositorio;
import br.com.seldetra.x509.repositorios.interfaces.IRepositorio;
import br.com.seldetra.x509.repositorios.utils.TipoRepositorioEnum;

import java.io.EOFException;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.math.BigInteger;
import java.security.GeneralSecurityException;
import java.security.InvalidParameterException;
import java.security.Key;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.Provider;
import java.security.ProviderException;
import java.security.PublicKey;
import java.security.Security;
import java.security.UnrecoverableEntryException;
import java.security.cert.CertStore;
import java.security.cert.Certificate;
import java.security.cert.CollectionCertStoreParameters;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

/**
 * One instance is shared through getInstance, but both public constructors also build independent
 * instances, and each one repeats the driver and provider registration.
 */
public class RepositorioPKCS11 implements IRepositorio, Serializable{
    private static final long serialVersionUID = 6776949145915536615L;
    /**
     * Set on the first getInstance call and returned by every later one.
     */
    private static RepositorioPKCS11 __repositorio;
    /** Caminho do arquivo PKCS#12 que getInstance importa. */
    public static final String PROPRIEDADE_PKCS12 = "br.com.seldetra.x509.repositorio.pkcs12";
    /** Senha do arquivo PKCS#12 que getInstance importa. */
    public static final String PROPRIEDADE_PKCS12_SENHA = PROPRIEDADE_PKCS12 + ".senha";
    /**
     * Classpath resource name of the driver list read by carregarListaDrivers; the default
     * constructor uses conf/drivers.conf.
     */
    private String driversConf;
    /**
     * In-memory PKCS12 store created empty by the constructors; it receives every entry added
     * through adicionar and adicionarComCadeia. It stays null if the constructor fails before
     * creating it.
     */
    private KeyStore ksPfx;
    /**
     * Token store; null until an adicionarDoDispositivo call reaches KeyStore.getInstance, and
     * replaced by each later call.
     */
    private KeyStore ksDispositivo;
    /**
     * Certificate hash string mapped to the token's own alias, filled by adicionarDoDispositivo;
     * lookups pass mapa.get(alias) to ksDispositivo to reach token entries by hash.
     */
    private final HashMap<String, String> mapa = new HashMap<String, String>();
    /**
     * Password per name (PKCS12 alias or token hash), kept so getChavePrivada can find it when the
     * caller passes null. A later add under the same name overwrites the earlier password.
     */
    private final HashMap<String, String> mapaDeSenhas = new HashMap<String, String>();
    /**
     * Names in insertion order, read by index in getCertificado(int). Adding the same name twice
     * leaves two entries here, and neither remover overload takes names out.
     */
    private final ArrayList<String> aliases = new ArrayList<String>();
    /**
     * Number of non-blank lines in the driver list; the upper bound of the adicionarDrivers loop.
     */
    private int intQuantidadeConf = 0;
    /**
     * Index into lstArquivosConf where adicionarDrivers resumes; it moves past a line whose
     * provider fails to configure. reinicializarDrivers does not reset it, so a reload starts from
     * the saved index.
     */
    private int intUltimoIndex = 0;
    /**
     * Count of ProviderExceptions in adicionarDoDispositivo(String). Nothing resets it, so the
     * limit of three retries holds over the instance's whole life.
     */
    private int intErrosSeguidos = 0;
    /**
     * Password saved before a token-removed retry so the recursive call can reuse it.
     */
    private String strSenha;
    /**
     * Non-blank trimmed lines of the driver list; each is passed to SunPKCS11 configure with a
     * "--" prefix, which makes the provider read the rest as inline configuration text.
     */
    private ArrayList<String> lstArquivosConf = null;

    /**
     * The driver list must be read before adicionarDrivers uses its size. Any exception is only
     * printed, so a failure can leave ksPfx null, and later calls that touch it then fail.
     */
    public RepositorioPKCS11() {
        try {
            this.driversConf = "conf/drivers.conf";
            this.lstArquivosConf = new ArrayList<String>();
            carregarListaDrivers();
            adicionarDrivers();
            // addProvider ignores a provider whose name is already installed, so repeated
            // construction registers BouncyCastle once.
            Security.addProvider(new BouncyCastleProvider());
            this.ksPfx = KeyStore.getInstance("PKCS12");
            // Loading with a null stream initialises an empty store; without it, setEntry and the
            // other KeyStore calls throw KeyStoreException.
            this.ksPfx.load(null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        
    }
    
    /**
     * Creates the shared instance on the first call and returns the same one afterwards. When the
     * system property PROPRIEDADE_PKCS12 names a PKCS#12 file, the new instance imports it with
     * the password in PROPRIEDADE_PKCS12_SENHA.
     */
    public static RepositorioPKCS11 getInstance(){
        if(__repositorio == null){
            __repositorio = new RepositorioPKCS11();
            String arquivo = System.getProperty(PROPRIEDADE_PKCS12);
            if (arquivo != null) {
                try {
                    // A failed import is printed and the instance is still kept and returned,
                    // without those entries; a missing password property is passed on as null.
                    __repositorio.adicionar(TipoRepositorioArquivo.PKCS12, arquivo, System.getProperty(PROPRIEDADE_PKCS12_SENHA));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return __repositorio;
    }

    /**
     * Same steps as the default constructor with a caller-chosen driver list resource; here any
     * exception is swallowed without being printed.
     */
    public RepositorioPKCS11(String __arquivoConfigDispositivos)  {
        try {
            this.driversConf = __arquivoConfigDispositivos;
            this.lstArquivosConf = new ArrayList<String>();
            carregarListaDrivers();
            adicionarDrivers();
            Security.addProvider(new BouncyCastleProvider());
            this.ksPfx = KeyStore.getInstance("PKCS12");
            this.ksPfx.load(null, null);
        } catch (Exception e) {
        }
    }

    /**
     * Imports every alias of the repository into ksPfx under the same alias. Key entries are
     * stored under the repository password, certificate entries with null protection. Entries
     * stored before a failing alias stay stored, so a failure can leave a partial import.
     */
    @Override
    public void adicionar(TipoRepositorioArquivo tipo, byte[] repositorio, String senha)
            throws ExcecaoSenhaInvalida,
			ExcecaoArquivoRepositorioInvalido, ExcecaoArquivoInexistente,
			ExcecaoX509Repositorio {
    	RepositorioArquivo arquivo =  new RepositorioArquivo(tipo, repositorio, senha);
    	List<String> aliases = arquivo.getTodosAlias();
    	for (String alias : aliases) {
			boolean keyEntry = arquivo.isKeyEntry(alias);
			KeyStore.Entry entry = null;
			if (keyEntry) {
				entry = arquivo.getPrivateKeyEntry(alias, senha);
			} else {
				entry = arquivo.getTrustedCertificateEntry(alias);
			}
			// A null entry for an alias the repository itself listed is reported as
			// ExcecaoAliasNaoEncontrado.
			if (entry == null){
				throw new ExcecaoAliasNaoEncontrado();
			}
			
			try {
				// setEntry replaces an existing entry with the same alias, so a second repository
				// with a colliding alias overwrites the first. senha must be non-null for key
				// entries, or toCharArray throws NullPointerException, which is not caught here.
				this.getKeyStore().setEntry(alias, entry, new KeyStore.PasswordProtection(keyEntry ? senha.toCharArray() : null));
				// aliases grows on every import, even when the alias was already present.
				this.aliases.add(alias);
				this.mapaDeSenhas.put(alias, senha);
			} catch (KeyStoreException e) {
				throw new ExcecaoX509Repositorio(e);
			}
		}
    }

    /**
     * Same import as the byte[] overload, reading the repository from a stream.
     */
    @Override
    public void adicionar(TipoRepositorioArquivo tipo, InputStream repositorio, String senha)
            throws ExcecaoSenhaInvalida,
			ExcecaoArquivoInexistente, ExcecaoX509Repositorio,
			ExcecaoArquivoRepositorioInvalido {
    	
    	RepositorioArquivo  arquivo =  new RepositorioArquivo(tipo, repositorio, senha);
    	List<String> aliases = arquivo.getTodosAlias();
    	for (String alias : aliases) {
			boolean keyEntry = arquivo.isKeyEntry(alias);
			KeyStore.Entry entry = null;
			if (keyEntry) {
				entry = arquivo.getPrivateKeyEntry(alias, senha);
			} else {
				entry = arquivo.getTrustedCertificateEntry(alias);
			}
			if (entry == null){
				throw new ExcecaoAliasNaoEncontrado();
			}
			
			try {
				this.getKeyStore().setEntry(alias, entry, new KeyStore.PasswordProtection(keyEntry ? senha.toCharArray() : null));
				this.aliases.add(alias);
				this.mapaDeSenhas.put(alias, senha);
			} catch (KeyStoreException e) {
				throw new ExcecaoX509Repositorio(e);
			}
		}
    }

    /**
     * Same import as the byte[] overload, with the repository given as a String that
     * RepositorioArquivo opens.
     */
    @Override
    public void adicionar(TipoRepositorioArquivo tipo, String repositorio, String senha)
            throws ExcecaoSenhaInvalida,
			ExcecaoArquivoRepositorioInvalido, ExcecaoArquivoInexistente,
			ExcecaoX509Repositorio {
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
			if (entry == null){
				throw new ExcecaoAliasNaoEncontrado();
			}
			
			try {
				this.getKeyStore().setEntry(alias, entry, new KeyStore.PasswordProtection(keyEntry ? senha.toCharArray() : null));
				this.aliases.add(alias);
				this.mapaDeSenhas.put(alias, senha);
			} catch (KeyStoreException e) {
				throw new ExcecaoX509Repositorio(e);
			}
		}
    }
        
    /**
     * Imports one named alias instead of all of them; the entry is stored in ksPfx under that same
     * alias, with the same password rules as the all-alias overloads.
     */
    @Override
    public void adicionar(TipoRepositorioArquivo tipo, byte[] repositorio,
			String alias, String senha) throws ExcecaoSenhaInvalida,
			ExcecaoArquivoRepositorioInvalido, ExcecaoArquivoInexistente,
			ExcecaoX509Repositorio {
    	RepositorioArquivo arquivo = new RepositorioArquivo(tipo, repositorio,
				senha);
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
			this.getKeyStore().setEntry(alias, entry, new KeyStore.PasswordProtection(keyEntry ? senha.toCharArray() : null));
			this.aliases.add(alias);
	        this.mapaDeSenhas.put(alias, senha);
		} catch (KeyStoreException e) {
			throw new ExcecaoX509Repositorio(e);
		}
        
    }

  /**
   * Single-alias import reading the repository from a stream.
   */
  @Override
    public void adicionar(TipoRepositorioArquivo tipo, InputStream repositorio,
			String alias, String senha) throws ExcecaoSenhaInvalida,
			ExcecaoArquivoInexistente, ExcecaoX509Repositorio,
			ExcecaoArquivoRepositorioInvalido {
    	RepositorioArquivo arquivo = new RepositorioArquivo(tipo, repositorio,
				senha);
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
			this.getKeyStore().setEntry(alias, entry, new KeyStore.PasswordProtection(keyEntry ? senha.toCharArray() : null));
			this.aliases.add(alias);
	        this.mapaDeSenhas.put(alias, senha);
		} catch (KeyStoreException e) {
			throw new ExcecaoX509Repositorio(e);
		}
    	
    }

    /**
     * Single-alias import with the repository given as a String.
     */
    @Override
	public void adicionar(TipoRepositorioArquivo tipo, String repositorio,
			String alias, String senha) throws ExcecaoSenhaInvalida,
			ExcecaoArquivoRepositorioInvalido, ExcecaoArquivoInexistente,
			ExcecaoX509Repositorio {
		RepositorioArquivo arquivo = new RepositorioArquivo(tipo, repositorio,
				senha);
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
			this.getKeyStore().setEntry(alias, entry,
					new KeyStore.PasswordProtection(
							keyEntry ? senha.toCharArray() : null));
			this.aliases.add(alias);
			this.mapaDeSenhas.put(alias, senha);
		} catch (KeyStoreException e) {
			throw new ExcecaoX509Repositorio(e);
		}
    }

    /**
     * Adiciona um PrivateKey manualmente com cadeia de certificados.
     * Basta passar o endereço de um arquivo .pfx ou .p12 e a sua senha.
     * Uma Exception é lançada caso o arquivo não exista, a senha não seja válida ou qualquer outro erro ocorra.
     */
    @Override
	public void adicionarComCadeia(TipoRepositorioArquivo tipo,
			String repositorio, String alias, String senha,
			X509Certificado[] cadeia) throws ExcecaoSenhaInvalida,
			ExcecaoArquivoRepositorioInvalido, ExcecaoAliasNaoEncontrado,
			ExcecaoArquivoInexistente, ExcecaoX509Repositorio {
		// Only the key comes from the repository; its own certificates are replaced by the
		// caller's chain, in array order, and stored with setKeyEntry under the same alias and
		// password. cadeia must be non-null, since its length is read before any check.
		try {
			RepositorioArquivo rep = new RepositorioArquivo(tipo, repositorio,
					senha);
			Key key = rep.getKey(alias);
			// A null key is reported as ExcecaoAliasNaoEncontrado before the chain is built.
			if (key == null) {
				throw new ExcecaoAliasNaoEncontrado();
			}
			Certificate[] cadeiaCert = new Certificate[cadeia.length];
			for (int i = 0; i < cadeia.length; i++) {
				cadeiaCert[i] = cadeia[i].getX509Certificate();
			}
			this.getKeyStore().setKeyEntry(alias, key, senha.toCharArray(),
					cadeiaCert);
			this.aliases.add(alias);
			this.mapaDeSenhas.put(alias, senha);
		} catch (GeneralSecurityException e) {
			throw new ExcecaoArquivoRepositorioInvalido(e);
		}
    }
    
    /**
     * Same as the String overload, with the repository given as bytes.
     */
    @Override
	public void adicionarComCadeia(TipoRepositorioArquivo tipo,
			byte[] repositorio, String alias, String senha,
			X509Certificado[] cadeia) throws ExcecaoSenhaInvalida,
			ExcecaoArquivoRepositorioInvalido, ExcecaoAliasNaoEncontrado,
			ExcecaoX509Repositorio {
	
		try {
			RepositorioArquivo rep = new RepositorioArquivo(tipo, repositorio,
					senha);
			Key key = rep.getKey(alias);
			if (key == null) {
				throw new ExcecaoAliasNaoEncontrado();
			}
			Certificate[] cadeiaCert = new Certificate[cadeia.length];
			for (int i = 0; i < cadeia.length; i++) {
				cadeiaCert[i] = cadeia[i].getX509Certificate();
			}
			this.getKeyStore().setKeyEntry(alias, key, senha.toCharArray(),
					cadeiaCert);
			this.aliases.add(alias);
			this.mapaDeSenhas.put(alias, senha);
		} catch (GeneralSecurityException e) {
			throw new ExcecaoArquivoRepositorioInvalido(e);
		}
    }
    
    /**
     * Same as the String overload, with the repository read from a stream.
     */
    @Override
	public void adicionarComCadeia(TipoRepositorioArquivo tipo,
			InputStream repositorio, String alias, String senha,
			X509Certificado[] cadeia) throws ExcecaoSenhaInvalida,
			ExcecaoArquivoRepositorioInvalido, ExcecaoAliasNaoEncontrado,
			ExcecaoX509Repositorio {
		try {
			RepositorioArquivo rep = new RepositorioArquivo(tipo, repositorio,
					senha);
			Key key = rep.getKey(alias);
			if (key == null) {
				throw new ExcecaoAliasNaoEncontrado();
			}
			Certificate[] cadeiaCert = new Certificate[cadeia.length];
			for (int i = 0; i < cadeia.length; i++) {
				cadeiaCert[i] = cadeia[i].getX509Certificate();
			}
			this.getKeyStore().setKeyEntry(alias, key, senha.toCharArray(),
					cadeiaCert);
			this.aliases.add(alias);
			this.mapaDeSenhas.put(alias, senha);
		} catch (GeneralSecurityException e) {
			throw new ExcecaoArquivoRepositorioInvalido(e);
		}
    }
    
    /**
     * Sums the sizes of both stores. ksPfx is counted first, so with no token loaded the
     * ksDispositivo call fails, the exception is swallowed and the PKCS12 count alone is returned;
     * for example 3 entries in ksPfx and no token give 3.
     */
    @Override
	public int getNumeroCertificados() {
        int tam = 0;
        try {
            tam = this.ksPfx.size();
            tam += this.ksDispositivo.size();
        } catch (Exception e) {
        }
        return tam;
    }

    /**
     * ksPfx wins when both stores hold the alias. The token is tried by the alias as given, not
     * through mapa, so a token entry is found here only by the token's own alias. Returns null
     * when neither store has it; any exception, such as a null ksDispositivo when ksPfx lacks the
     * alias, becomes ExcecaoAliasNaoEncontrado.
     */
    @Override
	public X509Certificado getCertificado(String alias)
			throws ExcecaoAliasNaoEncontrado, ExcecaoCarregandoKeyStore {
        X509Certificado x509cert = null;
        try {
            if (this.ksPfx.containsAlias(alias)) {
                Certificate c = this.ksPfx.getCertificate(alias);
                x509cert = new X509Certificado(c, alias);
            } else if (this.ksDispositivo.containsAlias(alias)) {
                Certificate c = this.ksDispositivo.getCertificate(alias);
                x509cert = new X509Certificado(c, alias);
            }
        } catch (Exception e) {
            throw new ExcecaoAliasNaoEncontrado();
        }
        return x509cert;
    }

    
    /**
     * Linear scan of getTodosCertificados that returns the first match or null. The issuer DN is
     * compared as text ignoring case, so DNs that differ only in spacing or attribute order do not
     * match.
     */
    @Override
	public X509Certificado getCertificadoPorEmissorSerial(String emissorDN,
			BigInteger serial) throws ExcecaoX509Repositorio {
		X509Certificado certificado = null;
		try {
			List<X509Certificado> certs = this.getTodosCertificados();
			for (X509Certificado cert : certs) {
				if (emissorDN.equalsIgnoreCase(cert.getEmissor())
						&& serial.equals(cert.getNumeroSerial())) {
					certificado = cert;
					break;
				}
			}
		} catch (Exception e) {
			// Any failure, such as a null emissorDN or serial, or a null element from
			// getTodosCertificados, is wrapped with its message.
			throw new ExcecaoX509Repositorio(e.getMessage(), e);
		}
		return certificado;
	}

	/**
	 * Indexes aliases in insertion order. A hash name from a token load is translated through mapa
	 * to the token alias, which getCertificado(String) can find in ksDispositivo; for example hash
	 * H stored for token alias "A" gives mapa.get(H) = "A". An out-of-range index or any failure
	 * returns null.
	 */
	public X509Certificado getCertificado(int i) {
        try {
            String strAlias = this.aliases.get(i);
            if (this.mapa.containsKey(strAlias)) {
                strAlias = this.mapa.get(strAlias);
            }
            return getCertificado(strAlias);
        } catch (Exception e) {
        }
        return null;
    }

	/**
	 * Builds a Collection CertStore from one entry's chain. ksPfx is checked by the name as given;
	 * the token only through mapa, so token entries need their hash name, and then the token's
	 * provider replaces SUN. If neither branch matches and nothing throws, certChain stays empty
	 * and so does the store; any failure returns null.
	 */
	public CertStore getCertStore(String hash) {
        ArrayList<Certificate> certList = new ArrayList<Certificate>();
        Certificate[] certChain = new Certificate[0];
        Provider provider = Security.getProvider("SUN");
        try {
            if (this.ksPfx.containsAlias(hash)) {
                certChain = this.ksPfx.getCertificateChain(hash);
            } else if (this.ksDispositivo.containsAlias(this.mapa.get(hash))) {
                certChain = this.ksDispositivo.getCertificateChain(this.mapa.get(hash));
                provider = this.ksDispositivo.getProvider();
            }
            for (Certificate cert : certChain) {
                certList.add(cert);
            }
            CertStore certStore = CertStore.getInstance("Collection", new CollectionCertStoreParameters(certList), provider);
            return certStore;
        } catch (Exception e) {
        }
        return null;
    }
    
    /**
     * Three tries: ksPfx by the alias, the token through mapa, then the token by the alias itself.
     * Every exception is swallowed, so a missing alias or an absent token gives an empty list
     * instead of an error, and a failure midway returns the certificates converted so far.
     */
    @Override
	public List<X509Certificado> getCadeiaCertificacao(String alias) {
        List<X509Certificado> certList = new ArrayList<X509Certificado>();
        Certificate[] certChain = new Certificate[0];
        try {
            if (this.ksPfx.containsAlias(alias)) {
                certChain = this.ksPfx.getCertificateChain(alias);
            } else if (this.ksDispositivo.containsAlias(this.mapa.get(alias))) {
                certChain = this.ksDispositivo.getCertificateChain(this.mapa.get(alias));
            } else {
                certChain = this.ksDispositivo.getCertificateChain(alias);
            }
            for (Certificate cert : certChain) {
                certList.add(new X509Certificado(cert));
            }
        } catch (Exception e) {
        }
        return certList;
    }
    
    /**
     * Finds the alias by certificate content, first in ksPfx and then on the token, and then reads
     * the chain with the same three tries as the String overload.
     */
    @Override
	public List<X509Certificado> getCadeiaCertificacao(X509Certificado cert)
			throws ExcecaoX509Repositorio {

		String alias = null;
		try {
			alias = this.ksPfx.getCertificateAlias(cert.getX509Certificate());

			// A null or blank alias from ksPfx sends the search to the token when one is loaded.
			if ((alias == null || (alias != null && alias.trim().equals("")))
					&& this.ksDispositivo != null) {
				alias = this.ksDispositivo.getCertificateAlias(cert
						.getX509Certificate());
			}

		} catch (KeyStoreException e) {
			throw new ExcecaoX509Repositorio(e);
		}

        List<X509Certificado> certList = new ArrayList<X509Certificado>();
        Certificate[] certChain = new Certificate[0];
        
        // Failures in this block are swallowed, so the result holds whatever was gathered before
        // the failure, an empty list if no chain could be read.
        try {
            if (this.ksPfx.containsAlias(alias)) {
                certChain = this.ksPfx.getCertificateChain(alias);
            } else if (this.ksDispositivo.containsAlias(this.mapa.get(alias))) {
                certChain = this.ksDispositivo.getCertificateChain(this.mapa.get(alias));
            } else {
                certChain = this.ksDispositivo.getCertificateChain(alias);
            }
            for (Certificate c : certChain) {
                certList.add(new X509Certificado(c));
            }
        } catch (Exception e) {
        }
        return certList;
    }

    /**
     * One getCertificado call per name from getTodosAlias, so both stores are covered; token
     * entries appear under the token's own aliases. Only ExcecaoAliasNaoEncontrado is skipped, and
     * a null returned by getCertificado is added to the list.
     */
    @Override
    public List<X509Certificado> getTodosCertificados() throws ExcecaoX509Repositorio {
    	List<X509Certificado> certificados = new ArrayList<X509Certificado>();
    	List<String> alias = this.getTodosAlias();
    	for (String string : alias) {
			try {
				certificados.add(this.getCertificado(string));
			} catch (ExcecaoAliasNaoEncontrado e) {
			}
		}
    	return certificados;
    }

    /**
     * Accepts a PKCS12 alias, a hash name from mapa, or the token's own alias.
     */
    @Override
    public void remover(String alias) throws ExcecaoAliasNaoEncontrado,
			ExcecaoCarregandoKeyStore {

        try {
			if (this.ksPfx.containsAlias(alias)
					|| this.ksDispositivo.containsAlias(this.mapa.get(alias))
					|| this.ksDispositivo.containsAlias(alias)) {
				// A null certificate from ksPfx means the alias belongs to the token. The token
				// entry is then deleted by the alias mapped in mapa, or by the given alias if none.
				Certificate c = this.ksPfx.getCertificate(alias);
				this.ksPfx.deleteEntry(alias);
				if (c == null) {
					c = this.ksDispositivo.getCertificate(this.mapa.get(alias));
					if (c == null) {
						c = this.ksDispositivo.getCertificate(alias);
					}
					// The token deletion uses the mapped alias when a mapping exists. mapa,
					// aliases and mapaDeSenhas keep their entries after removal.
					this.ksDispositivo.deleteEntry(this.mapa.containsKey(alias) ? this.mapa.get(alias) : alias);
				}
			} else {
				throw new ExcecaoAliasNaoEncontrado("O alias \"" + alias
				        + "\" não foi encontrado no repositório");
			}
		} catch (Exception e) {
			// Every exception, including the not-found one thrown just above and a
			// NullPointerException when no token is loaded, leaves as ExcecaoCarregandoKeyStore.
			throw new ExcecaoCarregandoKeyStore(e);
		}
    }

    /**
     * Looks the certificate up by content in ksPfx, then on the token, and deletes the first
     * match. The not-found exception thrown inside the try is caught by the same catch, so it
     * reaches the caller wrapped in ExcecaoCarregandoKeyStore.
     */
    @Override
    public void remover(X509Certificado certificado) throws ExcecaoCertificadoNaoEncontrado, ExcecaoCarregandoKeyStore {
        try {
            String alias = this.ksPfx.getCertificateAlias(certificado.getX509Certificate());
            if (alias != null) {
                this.ksPfx.deleteEntry(alias);
            } else {
                alias = this.ksDispositivo.getCertificateAlias(certificado.getX509Certificate());
                if (alias != null) {
                    this.ksDispositivo.deleteEntry(alias);
                } else {
                    throw new ExcecaoCertificadoNaoEncontrado("O certificado " + certificado.getAssuntoCN() + " não foi encontrado!");
                }
            }
        } catch (Exception e) {
            throw new ExcecaoCarregandoKeyStore(e);
        }
    }

    /**
     * Password resolution order: the given senha, then mapaDeSenhas by alias, then by the
     * certificate hash, then by that hash in lower case. In the last two steps alias becomes the
     * hash, so the key lookup below goes through mapa. Every exception, such as one from a wrong
     * password, prints the stack trace and is rethrown as ExcecaoX509Repositorio.
     */
    @Override
	public PrivateKey getChavePrivada(String alias, String senha)
			throws ExcecaoChavePrivadaIrrecuperavel, ExcecaoX509Repositorio {
    	PrivateKey chave = null;
    	
    	try {
    		// The certificate is needed only for the hash steps; when getCertificado returns null
    		// and the password must come from the map, reading the hash throws
    		// NullPointerException.
    		X509Certificado certificado = this.getCertificado(alias);
    		
    		if (senha == null){
    			senha = this.mapaDeSenhas.get(alias);
    			if (senha == null){
    				// Example: a token loaded with PIN "p" stores mapaDeSenhas[H] = "p" and
    				// mapa[H] = "tok". Called with "tok" and null, the alias lookup misses, alias
    				// becomes the certificate's hash H, the PIN is found, and the key is read from
    				// ksDispositivo under mapa[H] = "tok".
    				alias = certificado.getHashCertificadoString();
    				senha = this.mapaDeSenhas.get(alias);
    				if (senha == null){
    					// The lower-case retry covers a hash stored in lower case. senha can still
    					// be null after it, and toCharArray below then throws.
    					senha = this.mapaDeSenhas.get(alias.toLowerCase());
    				}
    			}
    		}
    		
    		if (this.ksPfx.containsAlias(alias)) {
    			// getKey returns null for an alias that holds no key, so null can be returned
    			// without an exception.
    			chave = (PrivateKey) this.ksPfx.getKey(alias,
    					senha.toCharArray());
    		} else if (this.ksDispositivo.containsAlias(this.mapa.get(alias))) {
    			chave = (PrivateKey) this.ksDispositivo.getKey(
    					this.mapa.get(alias), senha.toCharArray());
    		} else {
    			chave = (PrivateKey) this.ksDispositivo.getKey(alias,
    					senha.toCharArray());
    		}
    	} catch (Exception e) {
    		e.printStackTrace();
    		throw new ExcecaoX509Repositorio(e);
		} 
    	
        return chave;
    }
    

    
    /**
     * Reads only the token store, by the token's own alias; PKCS12 entries and hash names are not
     * consulted. A missing alias or no loaded token gives a NullPointerException, which is not
     * wrapped.
     */
    @Override
	public PublicKey getChavePublica(String alias) throws ExcecaoX509Repositorio {
    	PublicKey chavePublica = null;
    	
    	try {
			chavePublica = this.getKeyStoreDispositivo().getCertificate(alias).getPublicKey();
		} catch (KeyStoreException e) {
			throw new ExcecaoX509Repositorio(e);
		}
        
        return chavePublica;
    }

	/**
	 * Checks ksPfx only; KeyStore.isKeyEntry returns false for an unknown alias, so token entries
	 * report false.
	 */
	public boolean isKeyEntry(String alias) throws ExcecaoX509Repositorio {
		try {
			return this.getKeyStore().isKeyEntry(alias);
		} catch (KeyStoreException e) {
			throw new ExcecaoX509Repositorio(e);
		}
	}

	/**
	 * The alias comes from getAlias and may be a token alias, which is still checked against ksPfx
	 * only.
	 */
	public boolean isKeyEntry(X509Certificado cer) throws ExcecaoX509Repositorio {
		String alias = this.getAlias(cer);
		return this.isKeyEntry(alias);
	}

	/**
	 * Checks ksPfx only, like isKeyEntry.
	 */
	public boolean isCertificateEntry(String alias) throws ExcecaoX509Repositorio {
		try {
			return this.getKeyStore().isCertificateEntry(alias);
		} catch (KeyStoreException e) {
			throw new ExcecaoX509Repositorio(e);
		}
	}

	/**
	 * Alias from getAlias, checked against ksPfx only.
	 */
	public boolean isCertificateEntry(X509Certificado cer) throws ExcecaoX509Repositorio {
		String alias = this.getAlias(cer);
		return this.isCertificateEntry(alias);
	}

	/**
	 * Reads from the token store, not ksPfx, by the token's own alias. A missing alias makes
	 * getEntry return null, which the cast passes through; any failure, such as a null password or
	 * no token, becomes ExcecaoX509Repositorio.
	 */
	public KeyStore.PrivateKeyEntry getPrivateKeyEntry(String alias, String senha) throws ExcecaoX509Repositorio {
		try {
			return (KeyStore.PrivateKeyEntry) this.getKeyStoreDispositivo().getEntry(alias, new KeyStore.PasswordProtection(senha.toCharArray()));
		} catch (NoSuchAlgorithmException e) {
			throw new ExcecaoX509Repositorio(e);
		} catch (UnrecoverableEntryException e) {
			throw new ExcecaoX509Repositorio(e);
		} catch (Exception e) {
			throw new ExcecaoX509Repositorio(e);
		}
	}

	/**
	 * Token store only, read with no protection. A key entry under the alias fails the cast with
	 * ClassCastException, and a null ksDispositivo gives NullPointerException; neither is caught
	 * here.
	 */
	public KeyStore.TrustedCertificateEntry getTrustedCertificateEntry(String alias) throws ExcecaoX509Repositorio {
		try {
			return (KeyStore.TrustedCertificateEntry) this.getKeyStoreDispositivo().getEntry(alias, null);
		} catch (NoSuchAlgorithmException e) {
			throw new ExcecaoX509Repositorio(e);
		} catch (UnrecoverableEntryException e) {
			throw new ExcecaoX509Repositorio(e);
		} catch (KeyStoreException e) {
			throw new ExcecaoX509Repositorio(e);
		}
	}

	/**
	 * ksPfx is searched first. With a token loaded, a miss there returns the token's answer, which
	 * can be null; only with no token loaded does a miss throw ExcecaoAliasNaoEncontrado.
	 */
	@Override
	public String getAlias(X509Certificado certificado) throws ExcecaoAliasNaoEncontrado, ExcecaoCarregandoKeyStore {
		String alias = null;
		try {
			alias = this.ksPfx.getCertificateAlias(certificado.getX509Certificate());
			if (alias == null && this.ksDispositivo != null) {
				alias = this.ksDispositivo.getCertificateAlias(certificado
						.getX509Certificate());
			} else if (alias == null){
				throw new ExcecaoAliasNaoEncontrado();
			}
		} catch (KeyStoreException e) {
			throw new ExcecaoCarregandoKeyStore();
		}
		return alias;
	}

    /**
     * PKCS12 aliases first, then the token's own aliases rather than the hash names; a name
     * present in both stores appears twice.
     */
    @Override
	public List<String> getTodosAlias() throws ExcecaoX509Repositorio {
    	List<String> aliases = new ArrayList<String>();
    	
    	try {
    		if (this.getKeyStore() != null) { 
    			Enumeration<String> aliasesEnum = this.getKeyStore().aliases();
				while (aliasesEnum.hasMoreElements()) {
					aliases.add(aliasesEnum.nextElement());
				}
    		}
    		
    		if (this.getKeyStoreDispositivo() != null){
    			Enumeration<String> aliasesEnumDisp = this.getKeyStoreDispositivo().aliases();
    			while (aliasesEnumDisp.hasMoreElements()) {
    				aliases.add(aliasesEnumDisp.nextElement());
    			}
    		}
		} catch (KeyStoreException e) {
			throw new ExcecaoX509Repositorio(e);
		}
    	
        return aliases;
    }

    /**
     * True when either store holds an alias for the certificate's content. ksDispositivo is
     * consulted only when the ksPfx check fails, and must then be non-null.
     */
    public boolean temCertificado(X509Certificado cert)
            throws KeyStoreException {
        boolean tem = true;
        if (!this.ksPfx.containsAlias(this.ksPfx.getCertificateAlias(cert.getX509Certificate()))
                && !this.ksDispositivo.containsAlias(this.ksDispositivo.getCertificateAlias(cert.getX509Certificate()))) {
            tem = false;
        }
        return tem;
    }

    /**
     * Both stores are checked by the name as given, with no mapa translation, so hash names from a
     * token load are not found here. The token must be loaded unless ksPfx has the alias.
     */
    public boolean temAlias(String alias) throws KeyStoreException {
        boolean tem = true;
        if (!this.ksPfx.containsAlias(alias)
                && !this.ksDispositivo.containsAlias(alias)) {
            tem = false;
        }
        return tem;
    }
    
	/**
	 * Builds a SunPKCS11 provider from the configuration file, registers it, and logs in to the
	 * token with the PIN, replacing any token store loaded before. Each token alias is then
	 * registered under its certificate hash: mapa maps hash to alias, aliases gets the hash, and
	 * mapaDeSenhas gets the PIN.
	 */
	public void adicionarDoDispositivo(String __arquivoConf,
			String __senhaDispositivo)
			throws ExcecaoArquivoDeConfiguracaoInvalido,
			ExcecaoArquivoInexistente, ExcecaoSenhaInvalida,
			ExcecaoAcessandoDispositivo {
		int adicionados = 0;
		try {
			Provider p = configurar(__arquivoConf);
			Security.addProvider(p);
			// getInstance by type picks the most preferred registered provider offering it, and
			// addProvider appends at the end, so providers registered earlier by adicionarDrivers
			// come before the one just added.
			this.ksDispositivo = KeyStore.getInstance("pkcs11");
			// Loading with a null stream and the PIN logs in to the token; a failed login surfaces
			// as an IOException and is mapped below.
			this.ksDispositivo.load(null, __senhaDispositivo.toCharArray());

			X509Certificado c;
			Enumeration e = this.ksDispositivo.aliases();
			String alias;

			while (e.hasMoreElements()) {
				alias = e.nextElement().toString();
				c = new X509Certificado(
						this.ksDispositivo.getCertificate(alias));
				// Example: a token alias "assinatura" whose certificate hash is H gives mapa[H] =
				// "assinatura", aliases += H and mapaDeSenhas[H] = PIN, so later calls can reach
				// it by H.
				this.mapa.put(c.getHashCertificadoString(), alias);
				this.aliases.add(c.getHashCertificadoString());
				adicionados++;
				this.mapaDeSenhas.put(c.getHashCertificadoString(),
						__senhaDispositivo);
			}
		} catch(java.security.NoSuchAlgorithmException e){
			throw new ExcecaoArquivoDeConfiguracaoInvalido(e);
		} 
		catch (java.security.cert.CertificateException e) {
			throw new ExcecaoArquivoDeConfiguracaoInvalido(e);
		}catch (IOException ee) {
			ee.printStackTrace();
			// EOFException means a bad configuration and FileNotFoundException a missing file; any
			// other IOException, such as a failed login, is reported as a wrong password.
			if (ee instanceof EOFException) {
				throw new ExcecaoArquivoDeConfiguracaoInvalido(ee);
			}
			else if (ee instanceof FileNotFoundException) {
				throw new ExcecaoArquivoInexistente(ee);
			}
			throw new ExcecaoSenhaInvalida(ee);
		} catch (KeyStoreException ee) {
			// Only the exact message "PKCS11 not found" counts as no device; other
			// KeyStoreExceptions are reported as a wrong password. A null message throws
			// NullPointerException here.
			if (ee.getMessage().equals("PKCS11 not found")) {
				throw new ExcecaoAcessandoDispositivo(ee);
			}
			throw new ExcecaoSenhaInvalida(ee);
		} catch (ProviderException ee) {
			// ProviderException is unchecked and comes from the provider or token; it is reported
			// as a device access failure.
			throw new ExcecaoAcessandoDispositivo(ee);
		}
	}

	/**
	 * Same flow as the file overload, but the configuration text is read whole from the stream and
	 * passed inline with the "--" prefix. The stream is not closed here.
	 */
	public void adicionarDoDispositivo(InputStream isArquivoConf,
			String __senhaDispositivo)
			throws ExcecaoArquivoDeConfiguracaoInvalido,
			ExcecaoArquivoInexistente, ExcecaoSenhaInvalida,
			ExcecaoAcessandoDispositivo {
		int adicionados = 0;
		try {
			// new String decodes with the platform default charset. An IOException from reading
			// the stream itself falls into the same mapping below.
			Provider p = configurar("--" + new String(isArquivoConf.readAllBytes()));
			Security.addProvider(p);
			this.ksDispositivo = KeyStore.getInstance("PKCS11");
			this.ksDispositivo.load(null, __senhaDispositivo.toCharArray());
			X509Certificado c;
			Enumeration e = this.ksDispositivo.aliases();
			String alias;

			while (e.hasMoreElements()) {
				alias = e.nextElement().toString();
				c = new X509Certificado(
						this.ksDispositivo.getCertificate(alias));
				this.mapa.put(c.getHashCertificadoString(), alias);
				this.aliases.add(c.getHashCertificadoString());
				adicionados++;
				this.mapaDeSenhas.put(c.getHashCertificadoString(),
						__senhaDispositivo);
			}
		} catch(java.security.NoSuchAlgorithmException e){
			throw new ExcecaoArquivoDeConfiguracaoInvalido(e);
		} 
		catch (java.security.cert.CertificateException e) {
			throw new ExcecaoArquivoDeConfiguracaoInvalido(e);
		} catch (IOException ee) {
			if (ee instanceof EOFException) {
				throw new ExcecaoArquivoDeConfiguracaoInvalido(ee);
			}
			else if (ee instanceof FileNotFoundException) {
				throw new ExcecaoArquivoInexistente(ee);
			}
			throw new ExcecaoSenhaInvalida(ee);
		} catch (KeyStoreException ee) {
			if (ee.getMessage().equals("PKCS11 not found")) {
				throw new ExcecaoAcessandoDispositivo(ee);
			}
			throw new ExcecaoSenhaInvalida(ee);
		} catch (ProviderException ee) {
			throw new ExcecaoAcessandoDispositivo(ee);
		}
	}

	/**
	 * Um SunPKCS11 com a configuração dada (arquivo, ou "--" e o texto); a falha ao lê-la sai como
	 * a IOException que a causou (FileNotFoundException para um arquivo inexistente).
	 */
	private static Provider configurar(String conf) throws IOException {
		try {
			return Security.getProvider("SunPKCS11").configure(conf);
		} catch (InvalidParameterException e) {
			throw (IOException) e.getCause();
		}
	}
	
	/**
	 * Logs in through the PKCS11 providers already registered, such as those added by
	 * adicionarDrivers, without building a new configuration.
	 */
	public void adicionarDoDispositivo(String senha)
			throws ExcecaoArquivoDeConfiguracaoInvalido,
			ExcecaoArquivoInexistente, ExcecaoAcessandoDispositivo,
			ExcecaoSenhaInvalida {
		int adicionados = 0;
		try {
			this.ksDispositivo = KeyStore.getInstance("PKCS11");
			this.ksDispositivo.load(null, senha.toCharArray());
			X509Certificado c;
			Enumeration e = this.ksDispositivo.aliases();
			String alias;

			while (e.hasMoreElements()) {
				alias = e.nextElement().toString();
				c = new X509Certificado(
						this.ksDispositivo.getCertificate(alias));
				this.mapa.put(c.getHashCertificadoString(), alias);
				this.aliases.add(c.getHashCertificadoString());
				adicionados++;
				this.mapaDeSenhas.put(c.getHashCertificadoString(), senha);
			}
		} catch(java.security.NoSuchAlgorithmException e){
			throw new ExcecaoArquivoDeConfiguracaoInvalido(e);
		} 
		catch (java.security.cert.CertificateException e) {
			throw new ExcecaoArquivoDeConfiguracaoInvalido(e);
		} catch (IOException ee) {
			if (ee instanceof EOFException) {
				throw new ExcecaoArquivoDeConfiguracaoInvalido(ee);
			}
			else if (ee instanceof FileNotFoundException) {
				throw new ExcecaoArquivoInexistente(ee);
			}
			// In this overload any other IOException, a failed login included, is reported as a
			// configuration error, unlike the two overloads above.
			throw new ExcecaoArquivoDeConfiguracaoInvalido(ee);
		} catch (KeyStoreException ee) {
			if (ee.getMessage().equals("PKCS11 not found")) {
				throw new ExcecaoAcessandoDispositivo(ee);
			}
			throw new ExcecaoSenhaInvalida(ee);
		} catch (ProviderException ee) {
			// Token removido: recarrega os drivers e tenta de novo, no máximo 3 vezes seguidas
			this.intErrosSeguidos++;
			// Example: from 0, three "Token has been removed" errors in a row retry three times;
			// the fourth raises the counter to 4 and throws ExcecaoAcessandoDispositivo. A null
			// message throws NullPointerException here.
			if (ee.getMessage().equals("Token has been removed") && this.intErrosSeguidos <= 3) {
				this.setUtilmaSenha(senha);
				// Rereads the driver list and registers providers from intUltimoIndex on, then
				// retries the load with the saved password.
				this.reinicializarDrivers();
				this.adicionarDoDispositivo(this.getUltimaSenha());
				return;
			}
			throw new ExcecaoAcessandoDispositivo(ee);
		}
		
	}

	/**
	 * Copies the private key entry of a PFX file onto the token under its certificate's hash,
	 * protected with the PFX password. It requires a loaded token, else NullPointerException. mapa
	 * gets no entry for this hash, so lookups that go through mapa do not translate it.
	 */
	public void adicionarNoToken(String pfx, String senha)
			throws ExcecaoSenhaInvalida, ExcecaoArquivoPfxInvalido,
			ExcecaoArquivoInexistente, ExcecaoAcessandoDispositivo {
    	try {
    		ArquivoPFX arquivo = new ArquivoPFX(pfx, senha);
    		KeyStore.PrivateKeyEntry pkEntry = arquivo.getPKEntry();
    		String alias = new X509Certificado(arquivo.getCertificado()).getHashCertificadoString();
    		this.ksDispositivo.setEntry(alias, pkEntry, new KeyStore.PasswordProtection(senha.toCharArray()));
    	this.aliases.add(alias);
        this.mapaDeSenhas.put(alias, senha);
		} catch (GeneralSecurityException e) {
			// KeyStoreException from setEntry is a GeneralSecurityException, so it is reported as
			// an invalid PFX too.
			throw new ExcecaoArquivoPfxInvalido(e);
		}
	}

    /**
     * Returns the live PKCS12 store itself; changes made through it bypass aliases and
     * mapaDeSenhas.
     */
    public KeyStore getKeyStore() throws ExcecaoCarregandoKeyStore {
        return this.ksPfx;
    }

    /**
     * Returns the live token store, null until a token is loaded.
     */
    public KeyStore getKeyStoreDispositivo() throws ExcecaoCarregandoKeyStore {
        return this.ksDispositivo;
    }

    public int getQuantidadeArquivosConf() {
        return this.intQuantidadeConf;
    }

    private void setQuantidadeArquivosConf(int quantidade) {
        this.intQuantidadeConf = quantidade;
    }

    private void setUtilmaSenha(String senha) {
        this.strSenha = senha;
    }

    private String getUltimaSenha() {
        return this.strSenha;
    }

    /**
     * Cria um array com todos os arquivos de configuração dos drivers PKCS11 que
     * podem ser acessados
     */
    private void carregarListaDrivers() {

        String strLinha = "";
        InputStream is = null;
        // The list is read only when os.name is not exactly "Linux"; on Linux lstArquivosConf
        // stays empty and no driver provider is added.
        if ("Linux".compareTo(System.getProperty("os.name")) != 0) {
            try {
                is = getClass().getClassLoader().getResourceAsStream(this.driversConf);
                // The buffer is sized by available() and filled by one read call. A missing
                // resource leaves is null, and the resulting NullPointerException is not caught
                // here.
                int tam = is.available();
                byte[] bConf = new byte[tam];
                is.read(bConf);
                String arqConf = new String(bConf);
                // Each WINDIR in the text becomes the WINDIR environment variable; when that
                // variable is unset, replace receives null and throws NullPointerException.
                arqConf = arqConf.replace("WINDIR", System.getenv("WINDIR"));
                // Lines split on \n are trimmed, so \r\n endings and blank lines do not produce
                // entries.
                String[] strLinhas = arqConf.split("\n");
                for (String string : strLinhas) {
                    if (!"".equals(string.trim())) {
                        this.lstArquivosConf.add(string.trim());
                    }
                }
                // The count is set only here; after a reload it is the new list size.
                setQuantidadeArquivosConf(this.lstArquivosConf.size());
            } catch (FileNotFoundException ex) {
                ex.printStackTrace();
            } catch (IOException ex) {
                ex.printStackTrace();
            } finally {
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException ex) {
                        ex.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * <p>Adiciona todos os provedores PKCS#11 do arquivo de configuração de drivers</p>
     */
    private void adicionarDrivers() {
        int i = 0;

        try {
            // Starts at intUltimoIndex and records each index before trying it, so on a failure
            // intUltimoIndex points at the failing line.
            for (i = this.intUltimoIndex; i < getQuantidadeArquivosConf(); i++) {
                this.intUltimoIndex = i;
                // The "--" prefix makes configure read the line as configuration text, not as a
                // file name.
                Provider p2 = Security.getProvider("SunPKCS11").configure("--" + this.lstArquivosConf.get(i));
                Security.addProvider(p2);
            }
        } catch (Throwable t) {
            this.intUltimoIndex++;
            adicionarDrivers();
        }

    }

    /**
     * Clears and rereads the list, then registers providers again from intUltimoIndex, which is
     * not reset, so lines before it are not registered again.
     */
    private void reinicializarDrivers() {
        this.lstArquivosConf.clear();
        carregarListaDrivers();
        adicionarDrivers();
    }

	/**
	 * Returns ksPfx's provider when it holds the alias, otherwise the token's provider without
	 * checking that the token holds the alias; any failure, such as no token loaded, returns null.
	 */
	public Provider getProvider(String alias) throws ExcecaoX509Repositorio {
		Provider provider = null;
		try {
			if (this.ksPfx.containsAlias(alias)) {
				provider = this.ksPfx.getProvider();
			} else {
				provider = this.ksDispositivo.getProvider();
			}
		} catch (Exception e) {
			return null;
		}
		return provider;
	}
	
	/**
	 * The alias comes from getAlias, so a certificate found only on the token yields the token's
	 * provider.
	 */
	@Override
	public Provider getProvider(X509Certificado certificado)
			throws ExcecaoX509Repositorio {
		String alias = getAlias(certificado);
		return this.getProvider(alias);
	}

	/**
	 * Token store only, by the token's own alias; unlike temAlias, ksPfx is not consulted.
	 */
	@Override
	public boolean hasAlias(String alias) throws ExcecaoX509Repositorio {
		try {
			return this.getKeyStoreDispositivo().containsAlias(alias);
		} catch (KeyStoreException e) {
			throw new ExcecaoX509Repositorio(e);
		}
	}

	/**
	 * Token store only: the certificate is looked up by content and the alias found is then
	 * checked again.
	 */
	@Override
	public boolean hasCertificado(X509Certificado cert)
			throws ExcecaoX509Repositorio {
		try {
			return this.getKeyStoreDispositivo().containsAlias(this.getKeyStoreDispositivo().getCertificateAlias(cert.getX509Certificate()));
		} catch (KeyStoreException e) {
			throw new ExcecaoX509Repositorio(e);
		}
	}

	@Override
	public void inicializa(String perfil) throws ExcecaoX509Repositorio {
		
	}

	@Override
	public List<X509Certificado> getTodosCertificados(TipoRepositorioEnum tipo)
			throws ExcecaoX509Repositorio {
		return null;
	}
}
