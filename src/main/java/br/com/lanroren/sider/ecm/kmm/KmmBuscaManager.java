/*
 * Runs searches through a query manager and builds paged SearchResponse objects, leaving request
 * building, result conversion and value handling to subclasses. find builds a request parser from
 * the filter, brackets in the marked subfilter values and sets positions when a page is given. It
 * then sends the request, decodes the bytes into a DataPacket and hands it to getResults.
 * carregaSubfiltros reruns the original filter to fill uninitialised subfilter classes from the
 * result fields.
 */
package br.com.lanroren.sider.ecm.kmm;

import br.com.lanroren.sider.ecm.exception.EcmException;
import br.com.lanroren.sider.ecm.spi.BuscaManager;
import br.com.lanroren.sider.ecm.spi.SearchFilter;
import br.com.lanroren.sider.ecm.spi.SearchResponse;
import br.com.lanroren.sider.ecm.spi.SearchResponseFilter;
import br.com.lanroren.sider.ecm.spi.SearchResponseFilterClass;
import br.com.lanroren.sider.ecm.spi.SearchResponseFilterList;
import br.com.lanroren.sider.ecmri.service.EcmDefaultService;
import br.org.stela.semantic.exception.SemanticException;
import br.org.stela.semantic.manager.OntologyManager;
import br.org.stela.semantic.manager.OntologyManagerFactory;

import info.stela.dataset.ClientDataset;
import info.stela.dataset.Field;
import info.stela.qm.IQueryManager;
import info.stela.qm.QueryManagerFactory;
import info.stela.qm.exception.RequestParserException;
import info.stela.qm.request.message.RequestMessage;
import info.stela.qm.requestparser.IRequestParser;
import info.stela.qm.types.Operator;
import info.stela.webmidas.dom.DataPacket;
import info.stela.webmidas.dom.DataPacketXMLDecoder;

import java.io.ByteArrayInputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public abstract class KmmBuscaManager extends EcmDefaultService implements BuscaManager {

	/**
	 * Static, so the first prefix used creates the manager for all instances and subclasses. Later
	 * calls get that same manager whatever their prefix.
	 */
	private static OntologyManager ontologyManager;
	private String ontologyNamePrefix;
	protected String characterEncoding;

	protected abstract IRequestParser buildRequestParser(SearchFilter filter) throws KmmException;

	protected abstract SearchResponseFilterList getNewBuscaResultFilters() throws KmmException;

	protected abstract <T> SearchResponse<T> getResults(DataPacket dp, SearchFilter originalFilter,
			SearchResponseFilterList responseFilterList) throws KmmException;

	protected abstract <T> SearchResponse<T> getEmptyResponse(SearchResponseFilterList responseFilterList);

	protected abstract String[] extractValuesParaSubfiltro(String origvalue, String nameCampoAtual);

	protected abstract String trataValueParaDescricao(String value, String nameCampoAtual);

	/**
	 * Hook called by find after positions and count are set; it does nothing unless overridden.
	 */
	protected <T> void processResults(SearchResponse<T> buscaResponse, SearchFilter buscaFilter) throws KmmException {
	};

	/**
	 * Creates the shared manager on first use. SemanticException and any other failure are
	 * rethrown wrapped in KmmException.
	 */
	protected OntologyManager getOntologyManagerInstance() throws KmmException {
		try {
			if (ontologyManager == null) {
				ontologyManager = OntologyManagerFactory.getOntologyManager(getOntologyNamePrefix());
				if (ontologyManager == null) {
					throw new KmmException("'" + getOntologyNamePrefix()
							+ "' ontology não está declarado no arquivos de propriedades (ontologyconfig.properties)");
				}
			}
			return ontologyManager;
		} catch (SemanticException e) {
			throw new KmmException("Erro na semântica.", e);
		} catch (Exception e) {
			throw new KmmException(
					"Erro ao instancia a ontologia. Verifique se todos os arquivos de propriedades foram corretamente configurados.",
					e);
		}
	}

	@Override
	public <T> SearchResponse<T> find(SearchFilter filter) throws EcmException {
		return find(filter, -1, -1);
	}

	@Override
	public <T> SearchResponse<T> find(SearchFilter filter, SearchResponseFilterList responseFilterList)
			throws EcmException {
		return find(filter, -1, -1, responseFilterList);
	}

	@Override
	public <T> SearchResponse<T> find(SearchFilter filter, int pagina, int registros) throws EcmException {
		return find(filter, pagina, registros, null);
	}

	@Override
	public <T> SearchResponse<T> find(SearchFilter filter, int pagina, int registros,
			SearchResponseFilterList responseFilterList) throws EcmException {
		// A null argument is replaced by a fresh list from the subclass; the later null check
		// still guards against that call returning null.
		if (responseFilterList == null) {
			responseFilterList = getNewBuscaResultFilters();
		}

		// One-based inclusive positions from a zero-based page: pagina 2 and registros 10 give
		// start 21 and end 30. With the -1, -1 defaults, start is 2 and end is 0. These are still
		// stored on the response but never sent to the parser.
		int start = registros * pagina + 1;
		int end = registros * pagina + registros;

		SearchResponse<EcmKmmSearchResult> buscaResponse = null;
		DataPacket dp = null;

		try {

			IRequestParser rp = buildRequestParser(filter);

			// Aplica os subfiltros:
			if (responseFilterList != null) {
				List<SearchResponseFilterClass> listClassesComFiltroMarcado = responseFilterList
						.getClassesComFiltroMarcado();
				if (listClassesComFiltroMarcado.size() > 0) {
					rp.openBracket();
					for (SearchResponseFilterClass filterClass : listClassesComFiltroMarcado) {
						addFiltersToRequestParser(rp, filterClass);
					}
					rp.closeBracket();
				}
			}

			// Faz a paginação de resultados:
			if (pagina > -1) {
				// Any pagina of 0 or more sends positions; for example, pagina 0 with registros 0
				// sends start 1 and end 0.
				rp.setStartPosition(start);
				rp.setEndPosition(end);
			}

			// --- Faz a pesquisa ------------------
			IQueryManager queryManager = null;
			// Read before close in the finally block, since the total comes from the same query
			// manager.
			int count = 0;				
			try {							
				queryManager = QueryManagerFactory.createQueryManager();
				RequestMessage[] requestMessage = rp.getRequestMessages();
				byte[] searchResult = queryManager.doRequest(requestMessage);
				count = queryManager.getTotalCounting();
				// A null result becomes an empty DataPacket, so getResults still runs and the
				// response still gets positions and count.
				if(searchResult != null) {
					dp = DataPacketXMLDecoder.decode(new ByteArrayInputStream(searchResult));					
				} else {
					dp = new DataPacket();
				}								
			} finally {
				if (queryManager != null) {					
					queryManager.close();
				}
			}
			
			// Processa resultado:
			if (dp != null) {
				buscaResponse = getResults(dp, filter, responseFilterList);
				buscaResponse.setStartPosition(start);
				buscaResponse.setEndPosition(end);
				buscaResponse.setTotalCount(count);
								
				processResults(buscaResponse, filter);
			} else {
				buscaResponse = getEmptyResponse(responseFilterList);
			}
		} catch (Exception e) {
			// Any exception, including KmmException from subclasses, is printed and swallowed, and
			// the caller gets an empty response instead.
			System.err.println("Exception in search:");
			e.printStackTrace();
		} 

		// Falha na pesquisa: devolve resposta vazia
		if (buscaResponse == null) {
			buscaResponse = getEmptyResponse(responseFilterList);
		}

		// Set on success and failure alike, so callers always get back the subfilter list and the
		// filter they sent.
		buscaResponse.setResultFilterList(responseFilterList);
		buscaResponse.setSearchFilter(filter);

		return (SearchResponse<T>) buscaResponse;
	}

	/**
	 * Adds one EQUAL_TO condition per marked value on the class's idCampo, inside its own bracket.
	 * Every value but the last uses LogicalOperator.OR and the last uses AND, so a single value
	 * only takes the AND form.
	 */
	private void addFiltersToRequestParser(IRequestParser rp, SearchResponseFilterClass filterClass) {
		try {
			String indice = filterClass.getIdCampo();
			List<SearchResponseFilter> filtrosMarcados = filterClass.getFiltersMarcados();
			rp.openBracket();
			for (int i = 0; i < filtrosMarcados.size(); i++) {
				SearchResponseFilter filter = filtrosMarcados.get(i);
				// Both patterns are regular expressions: the first is removed everywhere and the
				// second becomes a space.
				String value = filter.getValue().replaceAll("xx", "").replaceAll("kzxzq", " ");
				if (i < filtrosMarcados.size() - 1) {
					rp.addFilter(indice, Operator.RelationalOperator.EQUAL_TO, Operator.LogicalOperator.OR,
							new Object[] { value });
				} else {
					rp.addFilter(indice, Operator.RelationalOperator.EQUAL_TO, Operator.LogicalOperator.AND,
							new Object[] { value });
				}
			}
			rp.closeBracket();

		} catch (SemanticException se) {
			throw new KmmException(se);
		} catch (RequestParserException rpe) {
			throw new KmmException(rpe);
		}

	}

	/**
	 * Fills subfilter classes not yet initialised by running the original filter without
	 * subfilters or paging. For every row and every field whose name matches a class's nmCampo, it
	 * adds the values extractValuesParaSubfiltro yields. It then returns the class for nmCampo.
	 */
	public SearchResponseFilterClass carregaSubfiltros(SearchFilter filtroOriginal,
			SearchResponseFilterList responseFilterList, String nmCampo) {

		// Sub-filtros ainda não carregados
		Map<String, SearchResponseFilterClass> mapFilterClasses = new HashMap<String, SearchResponseFilterClass>();
		// Classes are marked initialised before the query runs, so a later call skips them even if
		// this query fails.
		for (SearchResponseFilterClass classe : responseFilterList.getClasses()) {
			if (!classe.isInicializado()) {
				mapFilterClasses.put(classe.getNmCampo(), classe);
				classe.setInicializado(true);
			}
		}

		if (mapFilterClasses.size() > 0) {
			DataPacket dp = null;
			try {
				IRequestParser rp = buildRequestParser(filtroOriginal);
				// An empty original filter loads no values. If getRequestMessages returns no
				// message, the resulting exception is printed by the outer catch.
				if (rp.getRequestMessages()[0].getFilters().getSize() != 0) {
					IQueryManager queryManager = null;	
					try {
						queryManager = QueryManagerFactory.createQueryManager();
						RequestMessage[] requestMessage = rp.getRequestMessages();
						byte[] searchResult = queryManager.doRequest(requestMessage);
						if(searchResult != null) {
							dp = DataPacketXMLDecoder.decode(new ByteArrayInputStream(searchResult));
						} else {
							dp = new DataPacket();
						}
						
					} finally {
						if (queryManager != null) {
							queryManager.close();
						}
					}							

					ClientDataset cds = null;
					try {
						if (dp != null) {
							cds = new ClientDataset(dp);

							Field[] arrField = new Field[cds.getFieldCount()];
							for (int index = 0; index < arrField.length; index++) {
								arrField[index] = cds.getField(index);
							}

							cds.first();

							String nameCampoAtual = "";
							while (cds.eof() == false) {
								for (int idx = 0; idx < arrField.length; idx++) {
									nameCampoAtual = arrField[idx].getName();
									SearchResponseFilterClass filterClassAtual = mapFilterClasses
											.get(nameCampoAtual);

									if (filterClassAtual != null) {
										String origvalue = arrField[idx].asString();

										// Busca valores que vão servir de subfiltro
										// Aplica algum filtro (split,etc), dependendo do
										// campo
										String[] values = extractValuesParaSubfiltro(origvalue, nameCampoAtual);
										if (values != null) {
											for (String value : values) {
												// Empty pieces are skipped. Each kept value gets its
												// description from trataValueParaDescricao and is
												// stored under the key that
												// SearchUtil.transformKmmClassesIndex produces.
												if (!StringUtils.isEmpty(value)) {
													String descricao = trataValueParaDescricao(value,
															nameCampoAtual);
													String valueSemAcentos = SearchUtil.transformKmmClassesIndex(
															value, characterEncoding);
													filterClassAtual.addFilter(valueSemAcentos, descricao);
												}
											}
										}
									}
								}

								cds.next();
							}
						}
					} catch (Exception e) {
						// Values added before an error stay in their classes.
						e.printStackTrace();
					}
				}
			} catch (Exception e) {
				System.err.println("Exception buscando subfiltros: ");
				e.printStackTrace();
			}
		}

		// Redistribui pro campo clicado
		SearchResponseFilterClass filterClassDoCampo = getFilterClassTo(nmCampo, responseFilterList);
		return filterClassDoCampo;
	}

	public SearchResponseFilterClass getFilterClassTo(String nmCampo, SearchResponseFilterList responseFilterList) {
		SearchResponseFilterClass result = responseFilterList.getFilterClassByNmCampo(nmCampo);
		return result;
	}

	/**
	 * Não aplica nenhum filtro no valor original do campo para gerar o
	 * subfiltro. Só devolve o próprio valor original.
	 */
	protected String[] extractSingleValueParaSubfiltro(String value) {
		// Null or empty gives a zero-length array, which the carregaSubfiltros loop simply skips.
		if (!StringUtils.isEmpty(value)) {
			return new String[] { value };
		}
		return new String[0];
	}

	protected String getOntologyNamePrefix() {
		return ontologyNamePrefix;
	}

	/**
	 * Must be set before the first getOntologyManagerInstance call; once the shared manager
	 * exists, changing it has no effect.
	 */
	public void setOntologyNamePrefix(String ontologyNamePrefix) {
		this.ontologyNamePrefix = ontologyNamePrefix;
	}

	@Override
	public void setCharacterEncoding(String characterEncoding) {
		this.characterEncoding = characterEncoding;
	}
}
