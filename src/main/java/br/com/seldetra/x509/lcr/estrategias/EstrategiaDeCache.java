package br.com.seldetra.x509.lcr.estrategias;

import java.util.Dictionary;

/**
 * Estratégia de cache das LCRs baixadas: um dicionário chave/valor, em memória ou em arquivo.
 */
public abstract class EstrategiaDeCache<K, V> extends Dictionary<K, V> {
}
