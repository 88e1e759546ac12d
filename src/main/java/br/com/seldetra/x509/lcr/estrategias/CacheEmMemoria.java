/*
 * Cache strategy that delegates every Dictionary operation to a private Hashtable, so entries live
 * as long as this object and each call is synchronized by the table.
 */
package br.com.seldetra.x509.lcr.estrategias;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Cache em memória, mantida enquanto a aplicação estiver em execução.
 */
public class CacheEmMemoria<K, V> extends EstrategiaDeCache<K, V> {

    private final Hashtable<K, V> tabela = new Hashtable<K, V>();

    @Override
    public Enumeration<V> elements() {
        return tabela.elements();
    }

    @Override
    public V get(Object chave) {
        return tabela.get(chave);
    }

    @Override
    public boolean isEmpty() {
        return tabela.isEmpty();
    }

    @Override
    public Enumeration<K> keys() {
        return tabela.keys();
    }

    @Override
    public V put(K chave, V valor) {
        // Hashtable rejects a null key or value with NullPointerException and returns the value
        // previously stored under the key, or null.
        return tabela.put(chave, valor);
    }

    @Override
    public V remove(Object chave) {
        return tabela.remove(chave);
    }

    @Override
    public int size() {
        return tabela.size();
    }
}
