/*
 * Declares a certificate repository that exposes a java.security KeyStore. It is initialized with
 * a provider name and then filled from key store files, each given as a path, a byte array or a
 * stream together with its password. It can then be queried for certificates, aliases, keys,
 * chains and providers, or have entries removed by alias or by certificate. Each adicionar form
 * has an all-entries variant and an alias variant, and adicionarComCadeia also receives a
 * certificate chain.
 */
package br.com.seldetra.x509.repositorios.interfaces;

import br.com.seldetra.x509.certificado.X509Certificado;
import br.com.seldetra.x509.certificado.excecoes.ExcecaoArquivoInexistente;
import br.com.seldetra.x509.certificado.excecoes.ExcecaoSenhaInvalida;
import br.com.seldetra.x509.repositorios.api.TipoRepositorioArquivo;
import br.com.seldetra.x509.repositorios.excecoes.ExcecaoAliasNaoEncontrado;
import br.com.seldetra.x509.repositorios.excecoes.ExcecaoArquivoRepositorioInvalido;
import br.com.seldetra.x509.repositorios.excecoes.ExcecaoChavePrivadaIrrecuperavel;
import br.com.seldetra.x509.repositorios.excecoes.ExcecaoX509Repositorio;
import br.com.seldetra.x509.repositorios.utils.TipoRepositorioEnum;

import java.io.InputStream;
import java.math.BigInteger;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.Provider;
import java.security.PublicKey;
import java.util.List;

public interface IRepositorio {
	
	/**
	 * Every method in this interface declares ExcecaoX509Repositorio, the base type that the
	 * repository exception classes extend; this one takes the provider name as a plain String.
	 */
	public void inicializa(String provider) throws ExcecaoX509Repositorio;
	
	/**
	 * The three adicionar forms without an alias differ only in where the key store bytes come
	 * from: a file path, an in-memory array or an open stream; the password is passed alongside.
	 */
	public void adicionar (TipoRepositorioArquivo tipo, String caminhoCompletoArquivo,String senhaArquivo)throws ExcecaoSenhaInvalida, 
	ExcecaoArquivoRepositorioInvalido,ExcecaoArquivoInexistente, ExcecaoX509Repositorio ;
	
	public void adicionar(TipoRepositorioArquivo tipo, byte[] arquivo, String senha)throws ExcecaoSenhaInvalida, 
	 ExcecaoArquivoRepositorioInvalido, ExcecaoArquivoInexistente, ExcecaoX509Repositorio;
	
	public void adicionar(TipoRepositorioArquivo tipo, InputStream keyStoreStream,String senha) throws ExcecaoSenhaInvalida, 
	ExcecaoArquivoRepositorioInvalido, ExcecaoArquivoInexistente, ExcecaoX509Repositorio;

	/**
	 * The alias forms add ExcecaoAliasNaoEncontrado to the exceptions declared by the matching
	 * forms above.
	 */
	public void adicionar (TipoRepositorioArquivo tipo, String caminhoCompletoArquivo,String senhaArquivo, String alias)throws ExcecaoSenhaInvalida, 
	ExcecaoArquivoRepositorioInvalido,ExcecaoArquivoInexistente, ExcecaoAliasNaoEncontrado, ExcecaoX509Repositorio ;
	
	public void adicionar(TipoRepositorioArquivo tipo, byte[] arquivo, String senha, String alias)throws ExcecaoSenhaInvalida, 
	 ExcecaoArquivoRepositorioInvalido, ExcecaoArquivoInexistente,ExcecaoAliasNaoEncontrado,   ExcecaoX509Repositorio;
	
	public void adicionar(TipoRepositorioArquivo tipo, InputStream keyStoreStream,String senha,String alias) throws ExcecaoSenhaInvalida, 
	ExcecaoArquivoRepositorioInvalido, ExcecaoAliasNaoEncontrado,ExcecaoArquivoInexistente,ExcecaoX509Repositorio;
	
	/**
	 * Only the path form of adicionarComCadeia declares ExcecaoArquivoInexistente; the byte-array
	 * and stream forms below do not.
	 */
	public void adicionarComCadeia(TipoRepositorioArquivo tipo, String caminhoCompletoArquivo,String senhaArquivo, String alias,X509Certificado[] cadeiaSuc)throws ExcecaoSenhaInvalida, 
	ExcecaoArquivoRepositorioInvalido, ExcecaoAliasNaoEncontrado, ExcecaoArquivoInexistente, ExcecaoX509Repositorio ;
	
	public void adicionarComCadeia(TipoRepositorioArquivo tipo, byte[] arquivo, String senha,String alias, X509Certificado[] cadeia)throws ExcecaoSenhaInvalida, 
	 ExcecaoArquivoRepositorioInvalido, ExcecaoAliasNaoEncontrado,   ExcecaoX509Repositorio;
	
	public void adicionarComCadeia(TipoRepositorioArquivo tipo, InputStream keyStoreStream,String senha,String alias, X509Certificado[] cadeia) throws ExcecaoSenhaInvalida, 
	ExcecaoArquivoRepositorioInvalido, ExcecaoAliasNaoEncontrado,ExcecaoX509Repositorio;
	
	/**
	 * The chain can be requested either by alias or by certificate, and both forms return it as a
	 * List.
	 */
	public List<X509Certificado> getCadeiaCertificacao(String alias) throws ExcecaoX509Repositorio ;
	
	public List<X509Certificado> getCadeiaCertificacao(X509Certificado cert) throws ExcecaoX509Repositorio; 
	
	
	public void remover(String alias) throws ExcecaoX509Repositorio; 
		
	public void remover(X509Certificado cert) throws ExcecaoX509Repositorio; 
	
	public int getNumeroCertificados() throws ExcecaoX509Repositorio; 
	
	public X509Certificado getCertificado(String aliasCertificado) throws ExcecaoX509Repositorio; 
	
	/**
	 * The certificate is looked up by an issuer string together with a BigInteger serial number,
	 * the pair that X.509 uses to identify a certificate.
	 */
	public X509Certificado getCertificadoPorEmissorSerial(String emissor,BigInteger serial)throws ExcecaoX509Repositorio;
	
	public String getAlias(X509Certificado certificado) throws ExcecaoX509Repositorio;
	
	public List<X509Certificado> getTodosCertificados() throws ExcecaoX509Repositorio; 
	
	/**
	 * This overload takes a TipoRepositorioEnum, which is a different type from the
	 * TipoRepositorioArquivo used when adding.
	 */
	public List<X509Certificado> getTodosCertificados(TipoRepositorioEnum tipoRepositorioArquivo) throws ExcecaoX509Repositorio;
	
	public List<String> getTodosAlias() throws ExcecaoX509Repositorio; 
	
	/**
	 * The private key needs its own password and additionally declares
	 * ExcecaoChavePrivadaIrrecuperavel, while the public key below takes only the alias.
	 */
	public PrivateKey getChavePrivada(String aliasCertificado, String senhaChave) throws ExcecaoChavePrivadaIrrecuperavel, ExcecaoX509Repositorio ;
	
	public PublicKey getChavePublica(String alias) throws ExcecaoX509Repositorio; 
	
	public boolean hasCertificado(X509Certificado certificado) throws ExcecaoX509Repositorio;
	
	public boolean hasAlias(String alias)throws ExcecaoX509Repositorio;
	
	public Provider getProvider(String alias) throws ExcecaoX509Repositorio;
	
	public Provider getProvider(X509Certificado certificado) throws ExcecaoX509Repositorio;
	
	/**
	 * Returns a standard java.security KeyStore, so callers can use the KeyStore API directly.
	 */
	public KeyStore getKeyStore() throws ExcecaoX509Repositorio ;
}
