/*
 * Loads a PKCS12 or JKS key store from a path, byte array or stream, then exposes its aliases,
 * entries and keys, wrapping key store failures in the library's exceptions. Every constructor
 * goes through carregar, which takes the KeyStore type from the enum constant's name and separates
 * a wrong password from an invalid file. The file password is kept so getKey can reuse it, while
 * getPrivateKeyEntry takes the entry password separately. Only the path constructor closes the
 * stream it reads.
 */
package br.com.seldetra.x509.repositorios.api;

import br.com.seldetra.x509.certificado.excecoes.ExcecaoArquivoInexistente;
import br.com.seldetra.x509.certificado.excecoes.ExcecaoSenhaInvalida;
import br.com.seldetra.x509.repositorios.excecoes.ExcecaoArquivoRepositorioInvalido;
import br.com.seldetra.x509.repositorios.excecoes.ExcecaoX509Repositorio;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.Key;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.util.Collections;
import java.util.List;

/**
 * Repositório em arquivo (PKCS#12 ou JKS), aberto com a sua senha, de onde os repositórios
 * copiam chaves e certificados.
 */
public class RepositorioArquivo {

    /**
     * Set once by a constructor; every lookup reads from it.
     */
    private final KeyStore keyStore;
    /**
     * File password, reused by getKey; it must not be null when getKey is called, since getKey
     * calls toCharArray on it.
     */
    private final String senha;

    public RepositorioArquivo(TipoRepositorioArquivo tipo, String caminho, String senha)
            throws ExcecaoArquivoInexistente, ExcecaoSenhaInvalida, ExcecaoArquivoRepositorioInvalido {
        this.senha = senha;
        // Opening the file sits outside the loading step, so a missing path becomes
        // ExcecaoArquivoInexistente rather than an invalid-file error.
        InputStream is = null;
        try {
            is = new FileInputStream(caminho);
        } catch (FileNotFoundException e) {
            throw new ExcecaoArquivoInexistente(e);
        }
        // The finally closes the file whether loading succeeds or throws; a close failure is
        // ignored so it cannot replace the load result or its exception.
        try {
            this.keyStore = carregar(tipo, is, senha);
        } finally {
            try {
                is.close();
            } catch (IOException e) {
            }
        }
    }

    public RepositorioArquivo(TipoRepositorioArquivo tipo, byte[] arquivo, String senha)
            throws ExcecaoSenhaInvalida, ExcecaoArquivoRepositorioInvalido {
        // Wraps the bytes in an in-memory stream and delegates, so no missing-file error can arise
        // on this path.
        this(tipo, new ByteArrayInputStream(arquivo), senha);
    }

    public RepositorioArquivo(TipoRepositorioArquivo tipo, InputStream arquivo, String senha)
            throws ExcecaoSenhaInvalida, ExcecaoArquivoRepositorioInvalido {
        this.senha = senha;
        this.keyStore = carregar(tipo, arquivo, senha);
    }

    /**
     * Uma senha errada chega como IOException causada por UnrecoverableKeyException; qualquer outra
     * falha de leitura torna o arquivo inválido.
     */
    private static KeyStore carregar(TipoRepositorioArquivo tipo, InputStream is, String senha)
            throws ExcecaoSenhaInvalida, ExcecaoArquivoRepositorioInvalido {
        try {
            // The enum name is the KeyStore type string; an unsupported type surfaces as
            // KeyStoreException and becomes an invalid-file error.
            KeyStore ks = KeyStore.getInstance(tipo.name());
            // A null senha becomes a null password, which KeyStore.load accepts as skipping the
            // integrity check.
            ks.load(is, senha == null ? null : senha.toCharArray());
            return ks;
        } catch (IOException e) {
            // Only the direct cause is checked; an UnrecoverableKeyException nested deeper still
            // counts as an invalid file.
            if (e.getCause() instanceof UnrecoverableKeyException) {
                throw new ExcecaoSenhaInvalida(e);
            }
            throw new ExcecaoArquivoRepositorioInvalido(e);
        } catch (GeneralSecurityException e) {
            // NoSuchAlgorithmException, CertificateException and KeyStoreException all become
            // invalid-file errors here.
            throw new ExcecaoArquivoRepositorioInvalido(e);
        }
    }

    public List<String> getTodosAlias() throws ExcecaoX509Repositorio {
        try {
            // Collections.list copies the alias enumeration into a new ArrayList, keeping the key
            // store's enumeration order.
            return Collections.list(keyStore.aliases());
        } catch (KeyStoreException e) {
            throw new ExcecaoX509Repositorio(e);
        }
    }

    public boolean isKeyEntry(String alias) throws ExcecaoX509Repositorio {
        try {
            return keyStore.isKeyEntry(alias);
        } catch (KeyStoreException e) {
            throw new ExcecaoX509Repositorio(e);
        }
    }

    /**
     * @return a entrada, ou nulo quando o alias não existe.
     */
    public KeyStore.PrivateKeyEntry getPrivateKeyEntry(String alias, String senha)
            throws ExcecaoSenhaInvalida, ExcecaoX509Repositorio {
        try {
            // The entry password must not be null, and the cast throws ClassCastException for a
            // non-private-key entry. UnrecoverableKeyException is caught first because it is
            // itself a GeneralSecurityException.
            return (KeyStore.PrivateKeyEntry) keyStore.getEntry(alias, new KeyStore.PasswordProtection(senha.toCharArray()));
        } catch (UnrecoverableKeyException e) {
            throw new ExcecaoSenhaInvalida(e);
        } catch (GeneralSecurityException e) {
            throw new ExcecaoX509Repositorio(e);
        }
    }

    /**
     * @return a entrada, ou nulo quando o alias não existe.
     */
    public KeyStore.TrustedCertificateEntry getTrustedCertificateEntry(String alias) throws ExcecaoX509Repositorio {
        try {
            // No protection parameter is passed, because trusted certificate entries have no
            // password.
            return (KeyStore.TrustedCertificateEntry) keyStore.getEntry(alias, null);
        } catch (GeneralSecurityException e) {
            throw new ExcecaoX509Repositorio(e);
        }
    }

    /**
     * @return a chave do alias, aberta com a senha do arquivo, ou nulo quando o alias não existe.
     */
    public Key getKey(String alias) throws KeyStoreException, NoSuchAlgorithmException, UnrecoverableKeyException {
        // Unlike getPrivateKeyEntry, this method opens the key with the file password kept at
        // construction and lets key store exceptions through unwrapped.
        return keyStore.getKey(alias, senha.toCharArray());
    }
}
