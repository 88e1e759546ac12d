/*
 * Collects the distinct values seen for one field as counted filters, keyed by value, and tracks
 * which of them are checked. addFilter builds the groups as results arrive.
 * marcaResultFiltersByValue and limpaMarcados then set or clear the checks, and the getters read
 * them back. The inicializado and expandido flags are plain state that never touches the filter
 * map.
 */
package br.com.lanroren.sider.ecm.kmm;

import br.com.lanroren.sider.util.BeanPropertyComparator;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchResultFilterClass implements Serializable {

	private static final long serialVersionUID = 1L;

	private String idCampo;
	private String nmCampo;
	private String deClasse;
	private boolean inicializado = false;

	private boolean expandido = false;

	/**
	 * Keyed by deValor, so a value added again keeps the descricao it was first added with;
	 * HashMap order is arbitrary, which is why getFilters sorts.
	 */
	private Map<String, SearchResultFilter> mapFilters = new HashMap<String, SearchResultFilter>(); 
	
	public SearchResultFilterClass(String idCampo, String nmCampo, String deClasse) {
		this.idCampo = idCampo;
		this.nmCampo = nmCampo;
		this.deClasse = deClasse;
	}

	public String getIdCampo() {
		return idCampo;
	}

	public void setIdCampo(String idCampo) {
		this.idCampo = idCampo;
	}

	public String getNmCampo() {
		return nmCampo;
	}

	public void setNmCampo(String nmCampo) {
		this.nmCampo = nmCampo;
	}

	/**
	 * Copies the map values and sorts them by the descricao bean property, so each call builds a
	 * new list and changing it leaves the map untouched.
	 */
	public List<SearchResultFilter> getFilters() {
		List<SearchResultFilter> result = new ArrayList<SearchResultFilter>(mapFilters.values());
		Collections.sort(result, new BeanPropertyComparator("descricao"));
		return new ArrayList<SearchResultFilter>(result);
	}
	
	public int getQtFiltros() {
		if (this.getFilters() != null) {
			return this.getFilters().size();
		} else {
			return 0;
		}
	}

	public List<SearchResultFilter> getFiltersMarcados() {
		List<SearchResultFilter> result = new ArrayList<SearchResultFilter>();
		for(SearchResultFilter filter: this.mapFilters.values()) {
			if (filter.isMarcado()) {
				result.add(filter);
			}
		}
		return result;
	}

	/**
	 * Returns this so calls can be chained. Example: adding "SP" three times creates one filter
	 * with count 1, then calls registraMaisUm on it twice.
	 */
	public SearchResultFilterClass addFilter(String deValor, String descricao) {
		if (this.mapFilters.get(deValor) != null) {
			mapFilters.get(deValor).registraMaisUm();
		} else {
			SearchResultFilter filter = new SearchResultFilter(deValor, descricao, 1);
			this.mapFilters.put(deValor, filter);
		}
		return this;
	}

	public String getDeClasse() {
		return deClasse;
	}

	public void setDeClasse(String deClasse) {
		this.deClasse = deClasse;
	}

	public boolean isInicializado() {
		return inicializado;
	}

	public void setInicializado(boolean inicializado) {
		this.inicializado = inicializado;
	}

	public int getQtFiltrosMarcados() {
		int result = 0;
		for(SearchResultFilter filter: this.mapFilters.values()) {
			if (filter.isMarcado()) {
				result++;
			}
		}		
		return result;
	}
	
	public void limpaMarcados() {
		for(SearchResultFilter filter: this.mapFilters.values()) {
			filter.setMarcado(false);
		}		
	}
	
	/**
	 * Values with no matching filter are ignored and existing checks are kept, so limpaMarcados
	 * must run first to replace a selection rather than add to it.
	 */
	public void marcaResultFiltersByValue(List<String> values) {
		for(String value: values) {
			SearchResultFilter filter = this.mapFilters.get(value);
			if (filter != null) {
				filter.setMarcado(true);
			}
		}
	}

	public boolean isExpandido() {
		return expandido;
	}

	public void setExpandido(boolean expandido) {
		this.expandido = expandido;
	}
	
}
