/*
 * Search contract in which each find overload takes a SearchFilter, optionally with an
 * approximation, a maximum result count and a SearchResponseFilterList. Every overload returns a
 * SearchResponse whose element type the caller chooses, and may throw EcmException.
 */
package br.com.lanroren.sider.ecm.spi;

import br.com.lanroren.sider.ecm.exception.EcmException;

public interface BuscaManager {
    <T> SearchResponse<T> find(final SearchFilter searchFilter) throws EcmException;
    <T> SearchResponse<T> find(final SearchFilter searchFilter, final SearchResponseFilterList leftFilter) throws EcmException;
    <T> SearchResponse<T> find(final SearchFilter searchFilter, final int approximation, final int maxResults) throws EcmException;
    <T> SearchResponse<T> find(final SearchFilter searchFilter, final int approximation, final int maxResults, final SearchResponseFilterList leftFilter) throws EcmException;
    void setCharacterEncoding(String characterEncoding);
}
