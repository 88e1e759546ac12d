package br.com.seldetra.x509.repositorios.api;

import br.com.seldetra.x509.repositorios.excecoes.ExcecaoCarregandoKeyStore;

import java.security.KeyStore;

/**
 * Localiza o KeyStore do sistema operacional através de um provedor JCA.
 */
public interface KeyStoreLocator {

    /**
     * Registra o provedor; retorna false quando ele não pôde ser carregado.
     */
    boolean carregarProvider(String provider);

    /**
     * KeyStore pessoal do usuário.
     */
    KeyStore getKeyStore(String provider) throws ExcecaoCarregandoKeyStore;
}
