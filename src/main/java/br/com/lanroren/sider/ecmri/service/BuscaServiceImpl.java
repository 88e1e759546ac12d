/*
 * Translates an ECM search filter into a KMM ontology request, and turns the returned KMM data
 * packet back into a list of ECM search results. These methods override hooks of KmmBuscaManager.
 * buildRequestParser adds one bracketed clause per non-blank text field, an OR chain for class
 * numbers and an optional date range. getResults walks the returned dataset row by row and maps
 * the recognised Detail_ columns into EcmKmmSearchResult objects. The class and author facets are
 * also declared here.
 */
package br.com.lanroren.sider.ecmri.service;

import br.com.lanroren.sider.ecm.kmm.EcmKmmBuscaFilter;
import br.com.lanroren.sider.ecm.kmm.EcmKmmSearchResult;
import br.com.lanroren.sider.ecm.kmm.KmmBuscaManager;
import br.com.lanroren.sider.ecm.kmm.KmmException;
import br.com.lanroren.sider.ecm.spi.SearchFilter;
import br.com.lanroren.sider.ecm.spi.SearchResponse;
import br.com.lanroren.sider.ecm.spi.SearchResponseFilterClass;
import br.com.lanroren.sider.ecm.spi.SearchResponseFilterList;
import br.org.stela.semantic.exception.SemanticException;

import info.stela.dataset.ClientDataset;
import info.stela.dataset.Field;
import info.stela.qm.exception.RequestParserException;
import info.stela.qm.requestparser.IRequestParser;
import info.stela.qm.requestparser.OntoRequestParser;
import info.stela.qm.types.Operator;
import info.stela.webmidas.dom.DataPacket;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Implementação do serviço de busca do ECM.
 * 
 */

public class BuscaServiceImpl extends KmmBuscaManager {

	/**
	 * Nome da ontologia utilizada na busca no KMM - ecm.
	 */
	public static final String DEFAULT_ONTOLOGY_PREFIX = "ecm";

	@Override
	protected IRequestParser buildRequestParser(SearchFilter buscaFilter) throws KmmException {
		// Callers must pass an EcmKmmBuscaFilter; any other SearchFilter type makes this cast
		// throw ClassCastException.
		EcmKmmBuscaFilter filtro = (EcmKmmBuscaFilter) buscaFilter;
		IRequestParser requestParser = new OntoRequestParser(getOntologyManagerInstance());

		try {
			// The detail set and theme unit are added to every request, before any filter clause
			// and whether or not any filter applies.
			requestParser.addDetails("SearchThemeUnit_Lanroren");
			requestParser.addThemeUnit("Theme_Lanroren", "SearchThemeUnit_Lanroren");

			// Null or whitespace-only text skips the clause, while the untrimmed value is what
			// gets sent. Content, title and metadata use SEARCH; class, folder and user names
			// below use EQUAL_TO.
			if (filtro.getQuery() != null && !"".equals(filtro.getQuery().trim())) {
				requestParser.openBracket();
				requestParser.addFilter("GroupingUnit_idx_conteudo",
							Operator.RelationalOperator.SEARCH,
							new Object[] { filtro.getQuery() });
				requestParser.closeBracket();
			}

			if (filtro.getNmClassedoc() != null && !"".equals(filtro.getNmClassedoc().trim())) {
				requestParser.openBracket();
				requestParser.addFilter("GroupingUnit_idx_classe",
							Operator.RelationalOperator.EQUAL_TO,
							new Object[] { filtro.getNmClassedoc() });
				requestParser.closeBracket();
			}

			if (filtro.getNmPasta() != null && !"".equals(filtro.getNmPasta().trim())) {
				requestParser.openBracket();
				requestParser.addFilter("GroupingUnit_idx_pasta",
							Operator.RelationalOperator.EQUAL_TO,
							new Object[] { filtro.getNmPasta() });
				requestParser.closeBracket();
			}

			if (filtro.getNmDocumento() != null && !"".equals(filtro.getNmDocumento().trim())) {
				requestParser.openBracket();
				requestParser.addFilter("GroupingUnit_idx_titulo",
							Operator.RelationalOperator.SEARCH,
							new Object[] { filtro.getNmDocumento() });
				requestParser.closeBracket();
			}

			if (filtro.getDeMetadados() != null && !"".equals(filtro.getDeMetadados().trim())) {
				requestParser.openBracket();
				requestParser.addFilter("GroupingUnit_idx_metadados",
							Operator.RelationalOperator.SEARCH,
							new Object[] { filtro.getDeMetadados() });
				requestParser.closeBracket();
			}

			if (filtro.getNmUsuarioCriacao() != null && !"".equals(filtro.getNmUsuarioCriacao().trim())) {
				requestParser.openBracket();
				requestParser.addFilter("GroupingUnit_idx_usuario",
							Operator.RelationalOperator.EQUAL_TO,
							new Object[] { filtro.getNmUsuarioCriacao() });
				requestParser.closeBracket();
			}

			if (filtro.getNmUsuarioAlteracao() != null && !"".equals(filtro.getNmUsuarioAlteracao().trim())) {
				requestParser.openBracket();
				requestParser.addFilter("GroupingUnit_idx_usuarioversao",
							Operator.RelationalOperator.EQUAL_TO,
							new Object[] { filtro.getNmUsuarioAlteracao() });
				requestParser.closeBracket();
			}

			// monta filtro por classes de documento, separadas por '|', unidas por OR.
			if (filtro.getNuClassedoc() != null && !"".equals(filtro.getNuClassedoc().trim())) {
				requestParser.openBracket();
				// The split uses a literal pipe. For example, "3|7|9" gives three filters: the
				// first two carry OR and the last carries none, so the bracket reads 3 OR 7 OR 9.
				// Trailing empty pieces are dropped by split, so "3|" yields one filter.
				String[] nuClasses = filtro.getNuClassedoc().split("\\|");
				int size = nuClasses.length;
				for (int i = 0; i < size; i++) {
					String nuClasse = nuClasses[i];
					if (i < (size - 1))
						requestParser.addFilter("GroupingUnit_idx_nuclasse",
								Operator.RelationalOperator.EQUAL_TO, Operator.LogicalOperator.OR, new Object[] { nuClasse });
					else
						requestParser.addFilter("GroupingUnit_idx_nuclasse",
								Operator.RelationalOperator.EQUAL_TO, new Object[] { nuClasse });
				}
				requestParser.closeBracket();
			}

			// Filtro por período
			buildFiltroData(filtro, requestParser);

			return requestParser;
		} catch (SemanticException e) {
			// Both parser exception types are rethrown as KmmException with the original kept as
			// the cause.
			throw new KmmException("Erro de semântica.", e);
		} catch (RequestParserException e) {
			throw new KmmException("Erro de parse.", e);
		}
		
	}

	/**
	 * Adiciona o filtro por período; limites ausentes ficam abertos.
	 * 
	 * @param filtro
	 * @param requestParser
	 * @throws SemanticException
	 * @throws RequestParserException
	 */
	protected void buildFiltroData(EcmKmmBuscaFilter filtro, IRequestParser requestParser) throws SemanticException,
			RequestParserException {
		// Fourteen-digit timestamps in this pattern compare in time order as plain text. The
		// formatter is created per call because SimpleDateFormat keeps internal state.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");

		Date periodoInicio = filtro.getPeriodoInicio();
		Date periodoFim = filtro.getPeriodoFim();
		// These fourteen-character sentinels sort below and above any formatted timestamp. If only
		// the end is given, the clause becomes BETWEEN all zeros and that end.
		String periodoIniFmt = "00000000000000";
		String periodoFimFmt = "99999999999999";

		if (periodoInicio != null) {
			periodoIniFmt = sdf.format(periodoInicio);
		}
		if (periodoFim != null) {
			periodoFimFmt = sdf.format(periodoFim);
		}
		// With neither bound set, no date clause is added at all.
		if (periodoInicio != null || periodoFim != null) {
			requestParser.openBracket();
			requestParser.addFilter("GroupingUnit_idx_fim", Operator.RelationalOperator.BETWEEN,
					 Operator.LogicalOperator.AND, new Object[] { periodoIniFmt, periodoFimFmt });
			requestParser.closeBracket();
		}
	}

	@Override
	protected SearchResponseFilterList getNewBuscaResultFilters() {
		// Only two facets are offered. Each maps a grouping unit to the Detail_ column whose
		// values feed it and to its display label.
		SearchResponseFilterList result = new SearchResponseFilterList();
		result.addClass(new SearchResponseFilterClass("GroupingUnit_idx_classe", "Detail_classe", "Classe"));
		result.addClass(new SearchResponseFilterClass("GroupingUnit_idx_usuario", "Detail_usuario", "Autor"));
		return result;
	}

	@Override
	protected <T> SearchResponse<T> getEmptyResponse(SearchResponseFilterList responseFilterList) {
		// The response still carries the facet list, but its data list is empty.
		List<EcmKmmSearchResult> listDocumentosearchDTO = new ArrayList<EcmKmmSearchResult>(0);
		SearchResponse<EcmKmmSearchResult> response = new SearchResponse<EcmKmmSearchResult>(responseFilterList);
		response.setSearchData(listDocumentosearchDTO);
		// The cast is unchecked, so a caller expecting anything other than EcmKmmSearchResult only
		// fails later, when it reads an element.
		return (SearchResponse<T>) response;
	}

	@Override
	protected <T> SearchResponse<T> getResults(DataPacket xml, SearchFilter buscaFilter, SearchResponseFilterList responseFilterList)
			throws KmmException {
		ClientDataset cds = null;
		List<EcmKmmSearchResult> listDocumentosearchDTO = new ArrayList<EcmKmmSearchResult>(0);

		try {
			// A null packet is not an error; it produces a response with an empty data list.
			if (xml != null) {
				cds = new ClientDataset(xml);
				// The field array is built once and passed unchanged for every row, so per-row
				// values come from reading these fields while the cursor sits on that row.
				Field[] fields = new Field[cds.getFieldCount()];

				for (int index = 0; index < fields.length; index++)
					fields[index] = cds.getField(index);

				// The list is presized to the dataset's record count, since one result is added
				// per record.
				listDocumentosearchDTO = new ArrayList<EcmKmmSearchResult>(cds.count());

				for (cds.first(); !cds.eof(); cds.next())
					listDocumentosearchDTO.add(buildKmmResponseSearchData(fields));
			}
		} catch (IndexOutOfBoundsException e) {
			throw new KmmException("Erro ao ler o resultado da busca.", e);
		}

		SearchResponse<EcmKmmSearchResult> response = new SearchResponse<EcmKmmSearchResult>(responseFilterList);
		response.setSearchData(listDocumentosearchDTO);
		return (SearchResponse<T>) response;
	}

	/*
	 * Monta o resultado da busca com os campos provenientes do KMM.
	 */
	private EcmKmmSearchResult buildKmmResponseSearchData(Field[] fields) {
		EcmKmmSearchResult documento = new EcmKmmSearchResult();

		// Unrecognised columns are ignored, and any column missing from the packet leaves its
		// property null.
		for (Field field : fields) {
			String fieldName = field.getName();
			if ("Detail_classe".equals(fieldName)) {
				documento.setNmClassedoc(field.asString());
			} else if ("Detail_usuario".equals(fieldName)) {
				documento.setNmAutor(field.asString());
			} else if ("Detail_data".equals(fieldName)) {
				// Expects year, month and day at offsets 0-3, 5-6 and 8-9, so a value shaped like
				// YYYY-MM-DD becomes DD/MM/YYYY. Shorter values leave the date unset.
				String dataAlt = field.asString();
				if (dataAlt.length() < 10)
					continue;
				String ano = dataAlt.substring(0, 4);
				String mes = dataAlt.substring(5, 7);
				String dia = dataAlt.substring(8, 10);
				documento.setDtUltimaModificacao(dia + "/" + mes + "/" + ano);
			} else if ("Detail_key".equals(fieldName)) {
				// The document code is read as a Long object rather than a primitive.
				documento.setCdDocumento(field.asLongObject());
			} else if ("Detail_pasta".equals(fieldName)) {
				documento.setNmPasta(field.asString());
			} else if ("Detail_titulo".equals(fieldName)) {
				documento.setNmDocumento(field.asString());
			} else if ("Detail_descricao".equals(fieldName)) {
				documento.setDeDocumento(field.asString());
			}
		}

		return documento;
	}

	/**
	 * Para essa implementação, não há subfiltro com mais de 1 valor
	 */
	@Override
	protected String[] extractValuesParaSubfiltro(String value, String nomeSubFiltro) {
		// Como não há subfiltro com mais de 1 valor não tem necessidade de
		// modificar a implementação da superclasse
		return super.extractSingleValueParaSubfiltro(value);
	}

	@Override
	protected String trataValueParaDescricao(String value, String nomeSubFiltro) {
		// Para essa implementação, para as descrição dos subfiltros não há
		// tratamento específico
		return value;
	}

	/**
	 * Retorna prefixo do XML do criteria
	 */
	@Override
	public String getOntologyNamePrefix() {
		// A prefix set in the superclass takes precedence. Only null falls back to "ecm"; an empty
		// string is kept.
		String prefix = super.getOntologyNamePrefix();
		return prefix == null ? DEFAULT_ONTOLOGY_PREFIX : prefix;
	}
}
