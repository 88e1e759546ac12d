package br.com.lanroren.spj.crypto;

/**
 * Base dos utilitários de acesso a repositórios de chaves.
 */
public class KeyStoreUtil {
}
