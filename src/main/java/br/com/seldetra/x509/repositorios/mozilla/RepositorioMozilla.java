package br.com.seldetra.x509.repositorios.mozilla;

import br.com.seldetra.x509.certificado.X509Certificado;
import br.com.seldetra.x509.repositorios.api.TipoRepositorioArquivo;
import br.com.seldetra.x509.repositorios.excecoes.ExcecaoAliasNaoEncontrado;
import br.com.seldetra.x509.repositorios.excecoes.ExcecaoChavePrivadaIrrecuperavel;
import br.com.seldetra.x509.repositorios.excecoes.ExcecaoX509Repositorio;
import br.com.seldetra.x509.repositorios.interfaces.IRepositorio;
import br.com.seldetra.x509.repositorios.utils.TipoRepositorioEnum;

import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.math.BigInteger;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.PrivateKey;
import java.security.Provider;
import java.security.PublicKey;
import java.security.Security;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

/**
 * Repositório de certificados X509 do Mozilla: o banco NSS (cert9.db, key4.db) de um perfil, como o
 * do Firefox, lido pelo JSS (KeyStore "PKCS11" do provider "Mozilla-JSS"). O banco é aberto só para
 * leitura, então os métodos que gravam nele não fazem nada.
 */
public class RepositorioMozilla implements IRepositorio {

	private KeyStore ks;

	/**
	 * Abre o banco NSS da pasta do perfil; o JSS abre um só por JVM. O JSSProvider que o
	 * RepositorioLocator registra antes do banco aberto não tem serviços, então dá lugar a um novo,
	 * criado com o banco aberto. O JSS é alcançado pelo nome, como no RepositorioLocator.
	 */
	@Override
	public void inicializa(String perfil) throws ExcecaoX509Repositorio {
		try {
			Class<?> valores = Class.forName("org.mozilla.jss.InitializationValues");
			Object v = valores.getConstructor(String.class).newInstance(perfil);
			// Só leitura: uma pasta sem banco não ganha um novo.
			valores.getField("readOnly").setBoolean(v, true);
			Class.forName("org.mozilla.jss.CryptoManager").getMethod("initialize", valores).invoke(null, v);
			Security.removeProvider("Mozilla-JSS");
			Security.addProvider((Provider) Class.forName("org.mozilla.jss.JSSProvider").getConstructor().newInstance());
			ks = KeyStore.getInstance("PKCS11", "Mozilla-JSS");
			ks.load(null, null);
		} catch (InvocationTargetException e) {
			throw new ExcecaoX509Repositorio(e.getCause().getMessage(), e.getCause());
		} catch (Exception e) {
			throw new ExcecaoX509Repositorio(e.getMessage(), e);
		}
	}

	@Override
	public void adicionar(TipoRepositorioArquivo tipo, String repositorio, String senha) {
	}

	@Override
	public void adicionar(TipoRepositorioArquivo tipo, byte[] repositorio, String senha) {
	}

	@Override
	public void adicionar(TipoRepositorioArquivo tipo, InputStream repositorio, String senha) {
	}

	@Override
	public void adicionar(TipoRepositorioArquivo tipo, String repositorio, String senha, String alias) {
	}

	@Override
	public void adicionar(TipoRepositorioArquivo tipo, byte[] repositorio, String senha, String alias) {
	}

	@Override
	public void adicionar(TipoRepositorioArquivo tipo, InputStream repositorio, String senha, String alias) {
	}

	@Override
	public void adicionarComCadeia(TipoRepositorioArquivo tipo, String repositorio, String senha, String alias, X509Certificado[] cadeia) {
	}

	@Override
	public void adicionarComCadeia(TipoRepositorioArquivo tipo, byte[] repositorio, String senha, String alias, X509Certificado[] cadeia) {
	}

	@Override
	public void adicionarComCadeia(TipoRepositorioArquivo tipo, InputStream repositorio, String senha, String alias, X509Certificado[] cadeia) {
	}

	@Override
	public void remover(String alias) {
	}

	@Override
	public void remover(X509Certificado cert) {
	}

	@Override
	public List<X509Certificado> getCadeiaCertificacao(String alias) throws ExcecaoX509Repositorio {
		List<X509Certificado> certList = new ArrayList<X509Certificado>();
		try {
			Certificate[] certChain = ks.getCertificateChain(alias);
			if (certChain != null) {
				for (Certificate cert : certChain)
					certList.add(new X509Certificado(cert));
			}
			return certList;
		} catch (Exception e) {
			throw new ExcecaoX509Repositorio(e.getMessage(), e);
		}
	}

	@Override
	public List<X509Certificado> getCadeiaCertificacao(X509Certificado cert) throws ExcecaoX509Repositorio {
		return getCadeiaCertificacao(getAlias(cert));
	}

	@Override
	public int getNumeroCertificados() throws ExcecaoX509Repositorio {
		return getTodosAlias().size();
	}

	/**
	 * Devolve null quando o alias não tem certificado.
	 */
	@Override
	public X509Certificado getCertificado(String alias) throws ExcecaoX509Repositorio {
		try {
			Certificate c = ks.getCertificate(alias);
			return c == null ? null : new X509Certificado(c, alias);
		} catch (Exception e) {
			throw new ExcecaoAliasNaoEncontrado(e.getMessage(), e);
		}
	}

	@Override
	public X509Certificado getCertificadoPorEmissorSerial(String emissorDN, BigInteger serial) throws ExcecaoX509Repositorio {
		for (X509Certificado cert : getTodosCertificados()) {
			if (emissorDN.equalsIgnoreCase(cert.getEmissor()) && serial.equals(cert.getNumeroSerial()))
				return cert;
		}
		return null;
	}

	@Override
	public String getAlias(X509Certificado certificado) throws ExcecaoX509Repositorio {
		try {
			return ks.getCertificateAlias(certificado.getX509Certificate());
		} catch (KeyStoreException e) {
			throw new ExcecaoX509Repositorio(e);
		}
	}

	@Override
	public List<X509Certificado> getTodosCertificados() throws ExcecaoX509Repositorio {
		List<X509Certificado> certificados = new ArrayList<X509Certificado>();
		for (String alias : getTodosAlias())
			certificados.add(getCertificado(alias));
		return certificados;
	}

	/**
	 * Os apelidos dos certificados do banco. O JSS lista também as chaves privadas pelo seu
	 * identificador; estas, sem certificado, ficam de fora.
	 */
	@Override
	public List<String> getTodosAlias() throws ExcecaoX509Repositorio {
		List<String> aliases = new ArrayList<String>();
		try {
			for (Enumeration<String> e = ks.aliases(); e.hasMoreElements();) {
				String alias = e.nextElement();
				if (ks.getCertificate(alias) != null)
					aliases.add(alias);
			}
		} catch (KeyStoreException e) {
			throw new ExcecaoX509Repositorio(e);
		}
		return aliases;
	}

	/**
	 * Devolve null quando o alias não tem chave. A senha vai ao KeyStore como veio.
	 */
	@Override
	public PrivateKey getChavePrivada(String alias, String senha) throws ExcecaoChavePrivadaIrrecuperavel, ExcecaoX509Repositorio {
		try {
			return (PrivateKey) ks.getKey(alias, senha != null ? senha.toCharArray() : null);
		} catch (UnrecoverableKeyException e) {
			throw new ExcecaoChavePrivadaIrrecuperavel(e);
		} catch (Exception e) {
			throw new ExcecaoX509Repositorio(e);
		}
	}

	@Override
	public PublicKey getChavePublica(String alias) throws ExcecaoX509Repositorio {
		X509Certificado cert = getCertificado(alias);
		return cert == null ? null : cert.getX509Certificate().getPublicKey();
	}

	@Override
	public boolean hasCertificado(X509Certificado certificado) throws ExcecaoX509Repositorio {
		return getAlias(certificado) != null;
	}

	@Override
	public boolean hasAlias(String alias) throws ExcecaoX509Repositorio {
		try {
			return ks.containsAlias(alias);
		} catch (KeyStoreException e) {
			throw new ExcecaoX509Repositorio(e);
		}
	}

	@Override
	public Provider getProvider(String alias) {
		return ks.getProvider();
	}

	@Override
	public Provider getProvider(X509Certificado certificado) {
		return ks.getProvider();
	}

	@Override
	public KeyStore getKeyStore() {
		return ks;
	}

	/**
	 * Os tipos são os repositórios do Windows; como no RepositorioSunMSCAPI, devolve null.
	 */
	@Override
	public List<X509Certificado> getTodosCertificados(TipoRepositorioEnum tipo) {
		return null;
	}
}
