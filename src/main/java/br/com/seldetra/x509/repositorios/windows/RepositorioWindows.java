/*
 * Exposes the Windows certificate store through the IRepositorio interface by forwarding calls to
 * one backing repository chosen by provider name: the Assembla or the SunMSCAPI implementation,
 * each obtained from its own getInstance. A static field holds a lazily created shared instance;
 * getInstance() picks SunMSCAPI, while the public constructor builds a separate, unshared object
 * backed by Assembla. Apart from inicializa, which does nothing, each method passes its arguments
 * unchanged to the backing repository and returns its result or lets its exceptions propagate.
 * Behaviour and errors therefore come entirely from that implementation.
 */
package br.com.seldetra.x509.repositorios.windows;

import br.com.seldetra.x509.certificado.X509Certificado;
import br.com.seldetra.x509.certificado.excecoes.ExcecaoArquivoInexistente;
import br.com.seldetra.x509.certificado.excecoes.ExcecaoSenhaInvalida;
import br.com.seldetra.x509.repositorios.api.TipoRepositorioArquivo;
import br.com.seldetra.x509.repositorios.excecoes.ExcecaoAliasNaoEncontrado;
import br.com.seldetra.x509.repositorios.excecoes.ExcecaoArquivoRepositorioInvalido;
import br.com.seldetra.x509.repositorios.excecoes.ExcecaoChavePrivadaIrrecuperavel;
import br.com.seldetra.x509.repositorios.excecoes.ExcecaoX509Repositorio;
import br.com.seldetra.x509.repositorios.interfaces.IRepositorio;
import br.com.seldetra.x509.repositorios.utils.TipoRepositorioEnum;
import br.com.seldetra.x509.repositorios.windows.assembla.RepositorioAssembla;
import br.com.seldetra.x509.repositorios.windows.sunmscapi.RepositorioSunMSCAPI;

import java.io.InputStream;
import java.math.BigInteger;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.Provider;
import java.security.PublicKey;
import java.util.List;

public class RepositorioWindows implements IRepositorio {

	/**
	 * Shared instance, created by the first getInstance call and returned by every later one; the
	 * public constructor never sets it.
	 */
	private static RepositorioWindows repositorioWindows = null;

	/**
	 * Backing store that receives all delegated calls; assigned only in the private constructor
	 * and never reassigned afterwards.
	 */
	private IRepositorio repositorio;
	
	/**
	 * Each call makes a new object backed by Assembla, separate from the shared instance that
	 * getInstance returns, which defaults to SunMSCAPI.
	 */
	public RepositorioWindows() {
		this("Assembla");
	}

	/**
	 * Provider names are matched ignoring case, so "sunmscapi" selects SunMSCAPI. Any other name
	 * leaves repositorio null, and every delegating method then fails with NullPointerException; a
	 * null provider throws NullPointerException here, from equalsIgnoreCase.
	 */
	private RepositorioWindows(String provider) {
		if (provider.equalsIgnoreCase("Assembla"))
			repositorio = RepositorioAssembla.getInstance();
		else if (provider.equalsIgnoreCase("SunMSCAPI"))
			repositorio = RepositorioSunMSCAPI.getInstance();
	}

	public static RepositorioWindows getInstance() {
		// Defaults to SunMSCAPI only when no shared instance exists yet; if
		// getInstance("Assembla") ran first, this returns that Assembla-backed instance.
		return RepositorioWindows.getInstance("SunMSCAPI");
	}

	public static RepositorioWindows getInstance(String provider) {
		// The provider argument matters only on the first call: getInstance("Assembla") followed
		// by getInstance("SunMSCAPI") returns the same Assembla-backed object both times.
		if (repositorioWindows == null)
			repositorioWindows = new RepositorioWindows(provider);
		return repositorioWindows;
	}

	@Override
	public void adicionar(TipoRepositorioArquivo tipo, String repositorio, String senha)
			throws ExcecaoSenhaInvalida, ExcecaoArquivoRepositorioInvalido, ExcecaoArquivoInexistente,
			ExcecaoX509Repositorio {
		// The parameter named repositorio shadows the field, so this.repositorio is required here
		// and in the other adicionar and adicionarComCadeia overloads; without it the call would
		// target the String argument and not compile.
		this.repositorio.adicionar(tipo, repositorio, senha);
	}

	@Override
	public void adicionar(TipoRepositorioArquivo tipo, byte[] repositorio, String senha)
			throws ExcecaoSenhaInvalida, ExcecaoArquivoRepositorioInvalido, ExcecaoArquivoInexistente,
			ExcecaoX509Repositorio {
		this.repositorio.adicionar(tipo, repositorio, senha);
	}

	@Override
	public void adicionar(TipoRepositorioArquivo tipo, InputStream repositorio, String senha)
			throws ExcecaoSenhaInvalida, ExcecaoArquivoRepositorioInvalido, ExcecaoArquivoInexistente,
			ExcecaoX509Repositorio {
		this.repositorio.adicionar(tipo, repositorio, senha);
	}

	@Override
	public void adicionar(TipoRepositorioArquivo tipo, String repositorio, String alias, String senha)
			throws ExcecaoSenhaInvalida, ExcecaoArquivoRepositorioInvalido, ExcecaoArquivoInexistente,
			ExcecaoAliasNaoEncontrado, ExcecaoX509Repositorio {
		this.repositorio.adicionar(tipo, repositorio, alias, senha);
	}

	@Override
	public void adicionar(TipoRepositorioArquivo tipo, byte[] repositorio, String alias, String senha)
			throws ExcecaoSenhaInvalida, ExcecaoArquivoRepositorioInvalido, ExcecaoArquivoInexistente,
			ExcecaoAliasNaoEncontrado, ExcecaoX509Repositorio {
		this.repositorio.adicionar(tipo, repositorio, alias, senha);
	}

	@Override
	public void adicionar(TipoRepositorioArquivo tipo, InputStream repositorio, String alias, String senha)
			throws ExcecaoSenhaInvalida, ExcecaoArquivoRepositorioInvalido, ExcecaoAliasNaoEncontrado,
			ExcecaoArquivoInexistente, ExcecaoX509Repositorio {
		this.repositorio.adicionar(tipo, repositorio, alias, senha);
	}

	@Override
	public void adicionarComCadeia(TipoRepositorioArquivo tipo, String repositorio, String alias, String senha,
			X509Certificado[] cadeia) throws ExcecaoSenhaInvalida, ExcecaoArquivoRepositorioInvalido,
			ExcecaoAliasNaoEncontrado, ExcecaoX509Repositorio, ExcecaoArquivoInexistente {
		// Forwards the certificate chain array unchanged; any checks on its order or content
		// happen in the backing repository.
		this.repositorio.adicionarComCadeia(tipo, repositorio, alias, senha, cadeia);
	}

	@Override
	public void adicionarComCadeia(TipoRepositorioArquivo tipo, byte[] repositorio, String alias, String senha,
			X509Certificado[] cadeia) throws ExcecaoSenhaInvalida, ExcecaoArquivoRepositorioInvalido,
			ExcecaoAliasNaoEncontrado, ExcecaoX509Repositorio {
		this.repositorio.adicionarComCadeia(tipo, repositorio, alias, senha, cadeia);
	}

	@Override
	public void adicionarComCadeia(TipoRepositorioArquivo tipo, InputStream repositorio, String alias,
			String senha, X509Certificado[] cadeia) throws ExcecaoSenhaInvalida,
			ExcecaoArquivoRepositorioInvalido, ExcecaoAliasNaoEncontrado, ExcecaoX509Repositorio {
		this.repositorio.adicionarComCadeia(tipo, repositorio, alias, senha, cadeia);
	}

	@Override
	public String getAlias(X509Certificado certificado) throws ExcecaoX509Repositorio {
		return this.repositorio.getAlias(certificado);
	}

	@Override
	public List<X509Certificado> getCadeiaCertificacao(String alias) throws ExcecaoX509Repositorio {
		return this.repositorio.getCadeiaCertificacao(alias);
	}

	@Override
	public List<X509Certificado> getCadeiaCertificacao(X509Certificado cert) throws ExcecaoX509Repositorio {
		return this.repositorio.getCadeiaCertificacao(cert);
	}

	@Override
	public X509Certificado getCertificado(String alias) throws ExcecaoX509Repositorio {
		return this.repositorio.getCertificado(alias);
	}

	@Override
	public X509Certificado getCertificadoPorEmissorSerial(String emissorDN, BigInteger serial)
			throws ExcecaoX509Repositorio {
		return this.repositorio.getCertificadoPorEmissorSerial(emissorDN, serial);
	}

	@Override
	public PrivateKey getChavePrivada(String alias, String senha)
			throws ExcecaoChavePrivadaIrrecuperavel, ExcecaoX509Repositorio {
		// The password is passed through as given; failures to recover the key surface as
		// ExcecaoChavePrivadaIrrecuperavel from the backing repository.
		return this.repositorio.getChavePrivada(alias, senha);
	}

	@Override
	public PublicKey getChavePublica(String alias) throws ExcecaoX509Repositorio {
		return this.repositorio.getChavePublica(alias);
	}

	@Override
	public KeyStore getKeyStore() throws ExcecaoX509Repositorio {
		// The KeyStore returned depends entirely on which backing implementation was chosen at
		// construction.
		return this.repositorio.getKeyStore();
	}

	@Override
	public int getNumeroCertificados() throws ExcecaoX509Repositorio {
		return this.repositorio.getNumeroCertificados();
	}

	@Override
	public Provider getProvider(String alias) throws ExcecaoX509Repositorio {
		// Both getProvider overloads let the backing store decide which Provider serves the given
		// alias or certificate.
		return this.repositorio.getProvider(alias);
	}

	@Override
	public Provider getProvider(X509Certificado cer) throws ExcecaoX509Repositorio {
		return this.repositorio.getProvider(cer);
	}

	@Override
	public List<String> getTodosAlias() throws ExcecaoX509Repositorio {
		return this.repositorio.getTodosAlias();
	}

	@Override
	public List<X509Certificado> getTodosCertificados() throws ExcecaoX509Repositorio {
		return this.repositorio.getTodosCertificados();
	}

	@Override
	public boolean hasAlias(String alias) throws ExcecaoX509Repositorio {
		return this.repositorio.hasAlias(alias);
	}

	@Override
	public boolean hasCertificado(X509Certificado cert) throws ExcecaoX509Repositorio {
		return this.repositorio.hasCertificado(cert);
	}

	@Override
	public void remover(String alias) throws ExcecaoX509Repositorio {
		this.repositorio.remover(alias);
	}

	@Override
	public void remover(X509Certificado certificado) throws ExcecaoX509Repositorio {
		this.repositorio.remover(certificado);
	}

	@Override
	public void inicializa(String perfil) throws ExcecaoX509Repositorio {
	}

	@Override
	public List<X509Certificado> getTodosCertificados(TipoRepositorioEnum tipo) throws ExcecaoX509Repositorio {
		// No parameter shadows the field here, so plain repositorio refers to the same backing
		// store as this.repositorio elsewhere.
		return repositorio.getTodosCertificados(tipo);
	}
}
