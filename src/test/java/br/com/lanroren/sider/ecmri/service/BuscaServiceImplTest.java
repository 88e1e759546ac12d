/*
 * Runs document searches through the search service of EcmRI instance 153 over the documents
 * loaded from db/busca.sql. A shared filter helper sets only the query, and a collector turns
 * results into document codes in response order. The tests pin result order and total count,
 * paging, empty results, a version without a date, class subfilters, and translation of Portuguese
 * operators with highlighted snippets.
 */
package br.com.lanroren.sider.ecmri.service;

import static org.junit.Assert.assertEquals;

import br.com.lanroren.sider.ecm.kmm.EcmKmmBuscaFilter;
import br.com.lanroren.sider.ecm.kmm.EcmKmmSearchResult;
import br.com.lanroren.sider.ecm.kmm.KmmBuscaManager;
import br.com.lanroren.sider.ecm.kmm.SearchUtil;
import br.com.lanroren.sider.ecm.spi.BuscaManager;
import br.com.lanroren.sider.ecm.spi.SearchResponse;
import br.com.lanroren.sider.ecm.spi.SearchResponseFilter;
import br.com.lanroren.sider.ecm.spi.SearchResponseFilterClass;
import br.com.lanroren.sider.ecm.spi.SearchResponseFilterList;
import br.com.lanroren.sider.ecmri.EcmRI;
import br.com.lanroren.sider.ecmri.EcmServiceProvider;
import br.com.lanroren.sider.ires.BancoTeste;

import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A busca do ECM pelo serviço de busca do EcmRI, sobre os documentos de db/busca.sql.
 */
public class BuscaServiceImplTest {

	/**
	 * Set once for the class; a row added by one test (9104) stays visible to later tests, but it
	 * matches only "jabuticabas".
	 */
	private static BuscaManager busca;

	@BeforeClass
	public static void carregaDocumentos() throws Exception {
		// The script must run before the service is built so that the documents exist when
		// searches start.
		BancoTeste.executa("RUNSCRIPT FROM 'classpath:db/busca.sql'");
		busca = ((EcmServiceProvider) EcmRI.getInstance(153).getServiceProvider()).getBuscaService();
	}

	private static EcmKmmBuscaFilter filtro(String query) {
		EcmKmmBuscaFilter filtro = new EcmKmmBuscaFilter();
		filtro.setQuery(query);
		return filtro;
	}

	/**
	 * Keeps response order, so toString yields strings such as "[9101, 9102, 9103]" that pin the
	 * ranking.
	 */
	private static List<Long> documentos(SearchResponse<EcmKmmSearchResult> resposta) {
		List<Long> result = new ArrayList<Long>();
		for (EcmKmmSearchResult documento : resposta.getSearchData()) {
			result.add(documento.getCdDocumento());
		}
		return result;
	}

	@Test
	public void achaPeloNomeDescricaoEMetadadosDaUltimaVersaoEPagina() {
		SearchResponse<EcmKmmSearchResult> todos = busca.find(filtro("arrendamento"));
		assertEquals("[9101, 9102, 9103]", documentos(todos).toString());
		assertEquals(3, todos.getTotalCount());
		EcmKmmSearchResult primeiro = todos.getSearchData().get(0);
		// Joining the fields with "|" checks name, description, class, author, folder and
		// dd/MM/yyyy date in one assertion.
		assertEquals("Contrato de arrendamento rural|Fazenda Boa Vista|Contrato|Ana Busca|Contratos da busca|05/03/2024",
				primeiro.getNmDocumento() + "|" + primeiro.getDeDocumento() + "|" + primeiro.getNmClassedoc() + "|"
						+ primeiro.getNmAutor() + "|" + primeiro.getNmPasta() + "|" + primeiro.getDtUltimaModificacao());

		// With arguments 1 and 2 over three matches, only the third document is returned at start
		// position 3, while the total count still reports all three matches.
		SearchResponse<EcmKmmSearchResult> pagina = busca.find(filtro("arrendamento"), 1, 2);
		assertEquals("[9103]", documentos(pagina).toString());
		assertEquals(3, pagina.getTotalCount());
		assertEquals(3, pagina.getStartPosition());

		SearchResponse<EcmKmmSearchResult> nada = busca.find(filtro("tamarindo"));
		assertEquals(0, nada.getSearchData().size());
		assertEquals(0, nada.getTotalCount());
	}

	@Test
	public void achaDocumentoCujaVersaoNaoTemData() throws Exception {
		// The version row leaves out its date column; the search must still find the document by
		// its name.
		BancoTeste.executa("MERGE INTO EECMDOCUMENTO (CDDOCUMENTO, CDPASTA, CDUSRCRIACAO) VALUES (9104, 9100, 'BUSCAANA')");
		BancoTeste.executa("MERGE INTO EECMVERSAODOC (CDDOCUMENTO, NUVERSAO, NMDOCUMENTO, NUCLASSEDOC, CDUSUARIO)"
				+ " VALUES (9104, 1, 'Recibo de jabuticabas', 9101, 'BUSCAANA')");
		SearchResponse<EcmKmmSearchResult> resposta = busca.find(filtro("jabuticabas"));
		assertEquals("[9104]", documentos(resposta).toString());
	}

	@Test
	public void subfiltrosMarcadosRestringem() {
		EcmKmmBuscaFilter filtro = filtro("arrendamento");
		// The subfilter list comes from an unfiltered search; `carregaSubfiltros` fills the
		// "Detail_classe" group with per-class counts: Contrato 2, Ofício 1.
		SearchResponseFilterList subfiltros = busca.find(filtro).getResultFilterList();
		SearchResponseFilterClass classes = ((KmmBuscaManager) busca).carregaSubfiltros(filtro, subfiltros, "Detail_classe");
		List<SearchResponseFilter> valores = classes.getFilters();
		assertEquals("Contrato 2, Ofício 1", valores.get(0).getDescricao() + " " + valores.get(0).getCount() + ", "
				+ valores.get(1).getDescricao() + " " + valores.get(1).getCount());

		// Marking only Ofício narrows the result to 9103; marking Contrato as well restores all
		// three, so marked values in one group widen each other.
		valores.get(1).setMarcado(true);
		assertEquals("[9103]", documentos(busca.<EcmKmmSearchResult> find(filtro, subfiltros)).toString());
		valores.get(0).setMarcado(true);
		assertEquals("[9101, 9102, 9103]", documentos(busca.<EcmKmmSearchResult> find(filtro, subfiltros)).toString());
	}

	@Test
	public void operadoresEmPortuguesEDestaqueNoTrecho() {
		String pesquisa = "fazenda e arrendamento não luzia";
		// `traduzOperadores` turns the Portuguese "e"/"não" into query operators; only 9101 then
		// matches.
		SearchResponse<EcmKmmSearchResult> resposta = busca.find(filtro(SearchUtil.traduzOperadores(pesquisa)));
		assertEquals("[9101]", documentos(resposta).toString());
		// The snippet wraps the matched word in a highlighter span, keeping its original
		// capitalization, within a 200-character limit.
		assertEquals("<span class=\"highlighter\">Fazenda</span> Boa Vista",
				SearchUtil.trechoPrincipal(resposta.getSearchData().get(0).getDeDocumento(), pesquisa, 200));
	}
}
