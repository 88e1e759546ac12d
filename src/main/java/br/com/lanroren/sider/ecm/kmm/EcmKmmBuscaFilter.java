/*
 * Search criteria bean implementing SearchFilter, so it can be passed to the find methods of
 * KmmBuscaManager. It holds a query string, document, folder, class and user fields, metadata text
 * and a date period, all through plain getters and setters. The static createFilter joins any
 * number of filter strings with an operator. The AND and OR constants are the separators provided
 * for it.
 */
package br.com.lanroren.sider.ecm.kmm;

import br.com.lanroren.sider.ecm.spi.SearchFilter;

import java.io.Serializable;
import java.util.Date;

public class EcmKmmBuscaFilter implements SearchFilter, Serializable {

	/**
	 * AND is two ampersands while OR is a single pipe, and createFilter inserts whichever is
	 * passed verbatim.
	 */
	public static final String AND = "&&";
	public static final String OR = "|";
	private static final long serialVersionUID = -6777152573732915421L;
	private String query;
	private String nmDocumento;
	private String nmPasta;
	private Long cdPasta;
	private String deCaminhocompletopasta;
	private String nuClassedoc;
	private String nmClassedoc;
	private String vlCodigoclasse;
	private String cdUsuarioCriacao;
	private String nmUsuarioCriacao;
	private String cdUsuarioAlteracao;
	private String nmUsuarioAlteracao;
	private String deMetadados;
	/**
	 * periodoInicio and periodoFim are independent: nothing checks that the start precedes the
	 * end, and either may be null.
	 */
	private Date periodoInicio;
	private Date periodoFim;

	public String getQuery() {
		return query;
	}

	public void setQuery(String query) {
		this.query = query;
	}

	public String getNmDocumento() {
		return nmDocumento;
	}

	public void setNmDocumento(String nmDocumento) {
		this.nmDocumento = nmDocumento;
	}

	public String getNmPasta() {
		return nmPasta;
	}

	public void setNmPasta(String nmPasta) {
		this.nmPasta = nmPasta;
	}

	public Long getCdPasta() {
		return cdPasta;
	}

	public void setCdPasta(Long cdPasta) {
		this.cdPasta = cdPasta;
	}

	public String getDeCaminhocompletopasta() {
		return deCaminhocompletopasta;
	}

	public void setDeCaminhocompletopasta(String deCaminhocompletopasta) {
		this.deCaminhocompletopasta = deCaminhocompletopasta;
	}

	public String getNuClassedoc() {
		return nuClassedoc;
	}

	public void setNuClassedoc(String nuClassedoc) {
		this.nuClassedoc = nuClassedoc;
	}

	public String getNmClassedoc() {
		return nmClassedoc;
	}

	public void setNmClassedoc(String nmClassedoc) {
		this.nmClassedoc = nmClassedoc;
	}

	public String getVlCodigoclasse() {
		return vlCodigoclasse;
	}

	public void setVlCodigoclasse(String vlCodigoclasse) {
		this.vlCodigoclasse = vlCodigoclasse;
	}

	public String getCdUsuarioCriacao() {
		return cdUsuarioCriacao;
	}

	public void setCdUsuarioCriacao(String cdUsuarioCriacao) {
		this.cdUsuarioCriacao = cdUsuarioCriacao;
	}

	public String getNmUsuarioCriacao() {
		return nmUsuarioCriacao;
	}

	public void setNmUsuarioCriacao(String nmUsuarioCriacao) {
		this.nmUsuarioCriacao = nmUsuarioCriacao;
	}

	public String getCdUsuarioAlteracao() {
		return cdUsuarioAlteracao;
	}

	public void setCdUsuarioAlteracao(String cdUsuarioAlteracao) {
		this.cdUsuarioAlteracao = cdUsuarioAlteracao;
	}

	public String getNmUsuarioAlteracao() {
		return nmUsuarioAlteracao;
	}

	public void setNmUsuarioAlteracao(String nmUsuarioAlteracao) {
		this.nmUsuarioAlteracao = nmUsuarioAlteracao;
	}

	public String getDeMetadados() {
		return deMetadados;
	}

	public void setDeMetadados(String deMetadados) {
		this.deMetadados = deMetadados;
	}

	public Date getPeriodoInicio() {
		return periodoInicio;
	}

	public void setPeriodoInicio(Date periodoInicio) {
		this.periodoInicio = periodoInicio;
	}

	public Date getPeriodoFim() {
		return periodoFim;
	}

	public void setPeriodoFim(Date periodoFim) {
		this.periodoFim = periodoFim;
	}

	/**
	 * Puts operator between consecutive entries and never at the ends, e.g. createFilter(AND, "a",
	 * "b", "c") gives "a&&b&&c". A single filter comes back unchanged, and zero filters give an
	 * empty string.
	 */
	public static String createFilter(String operator, String... filters) {
		// A null array yields null rather than an empty string. StringBuilder appends null
		// elements, or a null operator, as the text "null".
		if (filters == null) {
			return null;
		}
		StringBuilder newFilter = new StringBuilder();
		boolean isFirst = true;
		for (String filter : filters) {
			if (!isFirst) {
				newFilter.append(operator);
			}
			newFilter.append(filter);
			isFirst = false;
		}
		return newFilter.toString();
	}
}
