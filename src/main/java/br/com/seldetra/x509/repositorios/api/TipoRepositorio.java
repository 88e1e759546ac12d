package br.com.seldetra.x509.repositorios.api;

/**
 * Repositórios do sistema que {@link RepositorioLocator} sabe carregar.
 */
public enum TipoRepositorio {
    WINDOWS, MOZILLA
}
