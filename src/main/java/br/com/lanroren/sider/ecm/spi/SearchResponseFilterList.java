/*
 * Holds the filter groups of a search response, one SearchResponseFilterClass per field name, in
 * the order they were added. Callers register groups with addClass, then pass a selection map to
 * addResultFilters, which clears and re-marks each named group. getClassesComFiltroMarcado returns
 * the groups holding at least one marked filter.
 */
package br.com.lanroren.sider.ecm.spi;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SearchResponseFilterList implements Serializable {

	private static final long serialVersionUID = 1L;
	
	/**
	 * Keyed by nmCampo; a later group with the same name replaces the earlier one but keeps its
	 * original position, since LinkedHashMap keeps insertion order on re-put.
	 */
	private LinkedHashMap<String, SearchResponseFilterClass> mapFilterClasses = new LinkedHashMap<String, SearchResponseFilterClass>();
	
	//----------------------------------------------------------------------------------
	public SearchResponseFilterList() {
	}

	//----------------------------------------------------------------------------------
	public void addClass(SearchResponseFilterClass pFilterClass ) {
		this.mapFilterClasses.put(pFilterClass.getNmCampo(), pFilterClass);
	}
	
	//----------------------------------------------------------------------------------
	public List<SearchResponseFilterClass> getClasses(){
		// A copy in insertion order, so changing the returned list does not alter the groups held
		// here.
		return new ArrayList<SearchResponseFilterClass>(this.mapFilterClasses.values());
	}
	
	//----------------------------------------------------------------------------------
	public SearchResponseFilterClass getFilterClassByNmCampo( String nmCampo ){
		// Returns null when no group was added under this name.
		return (this.mapFilterClasses.get(nmCampo));
	}
	
	//----------------------------------------------------------------------------------
	/**
	 * Desmarca todos os filters. 
	 */
	public void limpaMarcados() {
		
        for ( SearchResponseFilterClass vFilterClass : this.mapFilterClasses.values() ) {
    		vFilterClass.limpaMarcados();
        }		
	}

	
	//----------------------------------------------------------------------------------
	/**
	 * Marca os filtros informados em cada classe de filtro correspondente.
	 * 
	 * @param pFilters mapa de listas de filtros. 
	 *        A chave é o nmcampo e o valor é a lista de filtros associada ao nm campo 
	 */
	public void addResultFilters(Map<String, List<String>> pFilters) {
		
	    // Groups absent from pFilters keep their current marks. Example: {"uf":["SP"]} clears
	    // group "uf" and marks only its "SP" entry.
	    for ( Map.Entry<String, List<String>> vEntry : pFilters.entrySet() ) {
	        String nmCampo = vEntry.getKey();
	        List<String> filtros = vEntry.getValue();
	        
	        SearchResponseFilterClass vFilterClass = this.getFilterClassByNmCampo(nmCampo);
	        
	        if ( vFilterClass != null ) {
	        	// Clearing first means marks from an earlier selection in this group do not
	        	// survive the new one.
	        	vFilterClass.limpaMarcados();
	        	vFilterClass.marcaResultFiltersByValue(filtros);
	        } else {
	        	// An unknown field name is only reported on standard output and otherwise skipped.
	        	System.out.println("SearchResultFilterList: FilterClass não encontrado "+ nmCampo);
	        }
	    } 	
		
	}

	//----------------------------------------------------------------------------------
	/**
	 * @return SeachResultFilterClass List das listas que tem pelo menos um filter marcado. 
	 */
	public List<SearchResponseFilterClass> getClassesComFiltroMarcado() {
		
		 List<SearchResponseFilterClass> result = new ArrayList<SearchResponseFilterClass>();
         for ( SearchResponseFilterClass vFilterClass : this.mapFilterClasses.values() ) {
        	// Keeps groups in insertion order, including only those with one or more marked
        	// filters.
        	if ( vFilterClass.getFiltersMarcados().size() > 0 )
        		 result.add(vFilterClass);
         }
		
		return result;
	}
	
	
	
	
}
