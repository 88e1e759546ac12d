/*
 * Empty marker type: SearchResponse stores one but calls no method on it.
 */
package br.com.lanroren.sider.ecm.spi;

public interface SearchFilter {

}
