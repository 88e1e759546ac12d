package br.com.lanroren.sider.ecm.kmm;

import br.com.lanroren.sider.ecm.spi.SearchResponseFilter;

/**
 * Valor encontrado para um campo da busca KMM: o mesmo que spi.SearchResponseFilter.
 */
public class SearchResultFilter extends SearchResponseFilter {

	private static final long serialVersionUID = 1L;

	public SearchResultFilter(String value, String descricao, int count) {
		super(value, descricao, count);
	}

}
