package br.com.seldetra.x509.repositorios.api;

/**
 * Formatos de repositório em arquivo, com o tipo de KeyStore que os lê.
 */
public enum TipoRepositorioArquivo {
    PKCS12, JKS
}
