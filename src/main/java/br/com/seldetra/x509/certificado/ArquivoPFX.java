/*
 * Opens a PKCS#12 file with the given password and keeps the private key entry of the first alias
 * that is a key entry, in the order getTodosAlias returns. getPKEntry and getCertificado read that
 * entry.
 */
package br.com.seldetra.x509.certificado;

import br.com.seldetra.x509.certificado.excecoes.ExcecaoArquivoInexistente;
import br.com.seldetra.x509.certificado.excecoes.ExcecaoArquivoPfxInvalido;
import br.com.seldetra.x509.certificado.excecoes.ExcecaoSenhaInvalida;
import br.com.seldetra.x509.repositorios.api.RepositorioArquivo;
import br.com.seldetra.x509.repositorios.api.TipoRepositorioArquivo;
import br.com.seldetra.x509.repositorios.excecoes.ExcecaoX509Repositorio;

import java.security.KeyStore;
import java.security.cert.X509Certificate;

/**
 * Arquivo PFX (PKCS#12) com a chave privada e o certificado do titular: a primeira entrada de
 * chave do arquivo.
 */
public class ArquivoPFX {

	private KeyStore.PrivateKeyEntry pkEntry;

	public ArquivoPFX(String caminho, String senha)
			throws ExcecaoArquivoInexistente, ExcecaoSenhaInvalida, ExcecaoArquivoPfxInvalido {
		try {
			RepositorioArquivo arquivo = new RepositorioArquivo(TipoRepositorioArquivo.PKCS12, caminho, senha);
			for (String alias : arquivo.getTodosAlias()) {
				// The null test keeps the first key entry found; later key entries are skipped.
				if (pkEntry == null && arquivo.isKeyEntry(alias)) {
					pkEntry = arquivo.getPrivateKeyEntry(alias, senha);
				}
			}
		} catch (ExcecaoX509Repositorio e) {
			throw new ExcecaoArquivoPfxInvalido(e);
		}
		// A readable file that holds only certificate entries still fails here, so a constructed
		// object always has a non-null entry.
		if (pkEntry == null) {
			throw new ExcecaoArquivoPfxInvalido(new IllegalArgumentException("O arquivo não contém chave privada: " + caminho));
		}
	}

	public KeyStore.PrivateKeyEntry getPKEntry() {
		return pkEntry;
	}

	public X509Certificate getCertificado() {
		// Casts the entry's certificate to X509Certificate; a certificate of another type would
		// raise ClassCastException.
		return (X509Certificate) pkEntry.getCertificate();
	}
}
