/*
 * Holds one result set's filter classes keyed by field name and applies a selection to them.
 * Classes are registered with addClass. addResultFilters then checks the chosen values in each
 * class, and getClassesComFiltroMarcado returns the classes left with at least one check.
 */
package br.com.lanroren.sider.ecm.kmm;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SearchResultFilterList {

	private static final long serialVersionUID = 1L;
	
	/**
	 * Insertion order is kept; re-adding a class with the same nmCampo replaces it but keeps its
	 * original position.
	 */
	private LinkedHashMap<String, SearchResultFilterClass> mapFilterClasses = new LinkedHashMap<String, SearchResultFilterClass>();
	
	public void addClass(SearchResultFilterClass filterClass) {
		mapFilterClasses.put(filterClass.getNmCampo(), filterClass);
	}
	
	public List<SearchResultFilterClass> getClasses() {
		return new ArrayList<SearchResultFilterClass>(mapFilterClasses.values()) ;
	}
	
	public SearchResultFilterClass getFilterClassByNmCampo(String nmCampo) {
		return mapFilterClasses.get(nmCampo);
	}
	
	public void limpaMarcados() {
		for(SearchResultFilterClass filterClass: this.mapFilterClasses.values()) {
			filterClass.limpaMarcados();
		}
	}



	/**
	 * Each key is a field name and its list the values to check; an unknown field is only printed
	 * to standard output and skipped, and earlier checks are not cleared.
	 */
	public void addResultFilters(Map<String, List<String>> filters) {
		for(Map.Entry<String, List<String>> entry: filters.entrySet()) {
			String nmCampo = entry.getKey();
			List<String> filtros = entry.getValue();

			SearchResultFilterClass filterClass = getFilterClassByNmCampo(nmCampo);
			if (filterClass != null) {
				filterClass.marcaResultFiltersByValue(filtros);
			} else {
				System.out.println("SearchResultFilterList: FilterClass não encontrado " + nmCampo);
			}
		}
	}

	public List<SearchResultFilterClass> getClassesComFiltroMarcado() {
		List<SearchResultFilterClass> result = new ArrayList<SearchResultFilterClass>();
		for(SearchResultFilterClass filterClass: this.mapFilterClasses.values()) {
			if (filterClass.getFiltersMarcados().size() > 0) {
				result.add(filterClass);
			}
		}
		return result;
	}	
}
