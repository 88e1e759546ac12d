/*
 * Groups the values found for one search field into counted filter entries, keyed by value, and
 * tracks which entries are marked. Callers feed each occurrence to addFilter, which creates an
 * entry on first sight and calls registraMaisUm on repeats. getFilters returns the entries sorted
 * by their "descricao" property. Marking is cleared with limpaMarcados and reapplied with
 * marcaResultFiltersByValue, and the two marked-filter methods read that state back. The
 * inicializado and expandido flags are only stored and returned here.
 */
package br.com.lanroren.sider.ecm.spi;

import br.com.lanroren.sider.util.BeanPropertyComparator;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchResponseFilterClass implements Serializable {

	private static final long serialVersionUID = 1L;

	private String idCampo;
	private String nmCampo;
	private String deClasse;
	private boolean inicializado = false;
	private boolean expandido = false;
	
	/**
	 * Keyed by the value passed to addFilter, so each value has exactly one entry; HashMap
	 * iteration order is unspecified, which is why getFilters sorts its copy.
	 */
	private Map<String, SearchResponseFilter> mapFilters = new HashMap<String, SearchResponseFilter>();
	
	//----------------------------------------------------------------------------------
	public SearchResponseFilterClass () {};
	
	//----------------------------------------------------------------------------------
	public SearchResponseFilterClass ( String pIdCampo, String pNmCampo, String pClasse ) {
		this.idCampo  = pIdCampo;
		this.nmCampo  = pNmCampo;
		this.deClasse = pClasse;
	};
	
	//----------------------------------------------------------------------------------
	// GETTERS/SETTERS
	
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
	
	//----------------------------------------------------------------------------------
	public List<SearchResponseFilter> getFilters() {
		// Copies the map values so that sorting leaves the map itself untouched.
		List<SearchResponseFilter> result = new ArrayList<SearchResponseFilter>(this.mapFilters.values());
		// Orders by the bean property "descricao"; for example, entries described "B" and "A" come
		// back as A, B.
		Collections.sort(result, new BeanPropertyComparator("descricao"));
		// Returns a fresh list, so callers may add or remove items without touching mapFilters,
		// though the filter objects themselves are shared.
		return new ArrayList<SearchResponseFilter>(result);
	}	
	
	//----------------------------------------------------------------------------------
	/**
	 * @return o número de Filters tratados.
	 */
	public int getQtFiltros() {
		// Equals the number of distinct values registered, since getFilters holds one entry per
		// map key.
		if ( getFilters() != null )
			return getFilters().size();
		else 
			return 0;
	}
	
	//----------------------------------------------------------------------------------
	public List<SearchResponseFilter> getFiltersMarcados() {
		// Unlike getFilters, the marked entries come back in map iteration order, not sorted.
		List<SearchResponseFilter> result = new ArrayList<SearchResponseFilter>();
        for( SearchResponseFilter vFilter : this.mapFilters.values() ) {
        	if ( vFilter.isMarcado() ) {
        		result.add(vFilter);
        	}
        }
        return result;
	}	
	
	//----------------------------------------------------------------------------------
	/**
	 * Registra o filtro; se já existir, incrementa a sua contagem. 
	 */
	public SearchResponseFilterClass addFilter( String deValor, String descricao ) {
		// Example: addFilter("SP","São Paulo") twice leaves one entry created with count 1 and
		// then incremented once; the second call's descricao is ignored.
		if ( this.mapFilters.get(deValor) != null ) {
			this.mapFilters.get(deValor).registraMaisUm();
		} else {
			SearchResponseFilter filter = new SearchResponseFilter(deValor, descricao, 1);
			this.mapFilters.put(deValor, filter);
		}
		// Returns this so several addFilter calls can be chained.
		return this;
	}

	//----------------------------------------------------------------------------------
	public String getDeClasse() {
		return deClasse;
	}

	//----------------------------------------------------------------------------------
	public void setDeClasse(String deClasse) {
		this.deClasse = deClasse;
	}

	//----------------------------------------------------------------------------------
	public boolean isInicializado() {
		return inicializado;
	}

	//----------------------------------------------------------------------------------
	public void setInicializado(boolean inicializado) {
		this.inicializado = inicializado;
	}

	//----------------------------------------------------------------------------------
	public int getQtFiltrosMarcados() {
		// Gives the same number as getFiltersMarcados().size() without building a list.
		int result = 0;
        for ( SearchResponseFilter vFilter : this.mapFilters.values() ) {
        	if ( vFilter.isMarcado() ) {
        		result++;
        	}
        }
        return result;
	}	
	
	//----------------------------------------------------------------------------------
	/**
	 * Limpar todos os filtros desmarcando-os. 
	 */
	public void limpaMarcados() {
        for ( SearchResponseFilter vFilter : this.mapFilters.values() ) {
    		vFilter.setMarcado(false);
        }
	}
	
	//----------------------------------------------------------------------------------
	public void marcaResultFiltersByValue(List<String> values) {
        // Values with no entry are skipped silently, and existing marks are kept, so a caller
        // wanting only these values marked calls limpaMarcados first; a null list throws
        // NullPointerException at the loop.
        for ( String value : values ) {
        	SearchResponseFilter vFilter = this.mapFilters.get(value);
        	if ( vFilter != null ) {
        		vFilter.setMarcado(true);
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
