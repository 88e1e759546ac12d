/*
 * Exercises the archiving service end to end. Each test stores a file through GDocTeste.armazene,
 * then calls the service to create folders, confirm storage, update content or attach a converted
 * PDF. It reads the outcome back through the delivery-service helpers metadado, pdfDe and
 * originalDe. Expected failures are checked by the error key the service throws, through
 * GDocTeste.falhaCom. Each test uses its own folder names; a repeated root name appears only where
 * PASTA_JA_EXISTE is the point.
 */
package com.lanroren.gdoc;

import static br.com.lanroren.sider.ecm.Autpastaconfig.SIM_NAO.N;
import static br.com.lanroren.sider.ecm.Autpastaconfig.SIM_NAO.S;
import static com.lanroren.gdoc.GDocTeste.armazene;
import static com.lanroren.gdoc.GDocTeste.falhaCom;
import static com.lanroren.gdoc.GDocTeste.metadado;
import static com.lanroren.gdoc.GDocTeste.odt;
import static com.lanroren.gdoc.GDocTeste.originalDe;
import static com.lanroren.gdoc.GDocTeste.pdf;
import static com.lanroren.gdoc.GDocTeste.pdfAssinado;
import static com.lanroren.gdoc.GDocTeste.pdfDe;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import br.com.lanroren.sider.ecm.Autpastaconfig;
import br.com.lanroren.sider.ecm.pasta.PastaPK;
import br.com.lanroren.sider.ecm.spi.PastaManager;
import br.com.lanroren.sider.ecm.usuario.UsuarioecmPK;
import br.com.lanroren.sider.ecmri.EcmRI;
import br.com.lanroren.sider.ecmri.EcmServiceProvider;

import com.lanroren.ecm.gdapi.mensagens.GdocErrosNegocio;
import com.lanroren.ecm.gdapi.mensagens.GdocErrosNulos;
import com.lanroren.ecm.gdapi.vo.ConteudoDocumento;
import com.lanroren.ecm.gdapi.vo.ConteudoDocumentoAtualizar;
import com.lanroren.ecm.gdapi.vo.ConteudoPasta;
import com.lanroren.ecm.gdapi.vo.Metadado;
import com.lanroren.gdoc.gad.ArquivamentoGDocService;
import com.lanroren.gdoc.gad.impl.ArquivamentoGDocServiceImpl;
import com.lanroren.gdoc.gec.EntregaGDocService;
import com.lanroren.gdoc.gec.impl.EntregaGDocServiceImpl;

import java.io.ByteArrayInputStream;
import java.util.Arrays;
import java.util.Calendar;

import org.junit.Test;

/** Arquivamento pelo serviço, no H2 e no office em localhost:2002 (ver GDocTeste). */
public class ArquivamentoGDocServiceTest {

	/**
	 * Obtaining this field loads GDocTeste, whose static block registers the storage and
	 * confirmation interceptors first, so every call made here passes through them.
	 */
	private final ArquivamentoGDocService arquivamento = GDocTeste.servico(ArquivamentoGDocServiceImpl.class);

	/**
	 * Builds a folder request for system 153, the same system GDocTeste.servico looks services up
	 * in; a null superior makes a root folder, and name validation is switched on for every folder
	 * built here, including the one expected to fail as a duplicate.
	 */
	private ConteudoPasta pasta(String nome, Long superior) {
		ConteudoPasta pasta = new ConteudoPasta();
		pasta.setNmPasta(nome);
		pasta.setCdPastaSuperior(superior);
		pasta.setCdSistema(153);
		pasta.setValidaNome(true);
		return pasta;
	}

	/**
	 * With converter true the ODT is converted while being stored, yet the document stays
	 * unconfirmed until efetiveArmazenamento, which fills in the name, the formatted number and
	 * the PDF file name.
	 */
	@Test
	public void armazenaConvertendoNaHoraEEfetivaNumerado() throws Exception {
		String id = armazene("oficio.odt", odt("Oficio numerado"), true);
		assertFalse(metadado(id).isEfetivado());

		Long cdPasta = Long.valueOf(arquivamento.armazenePasta(pasta("Oficios", null)));
		ConteudoDocumento conteudo = new ConteudoDocumento();
		conteudo.setIdArmazenamento(id);
		conteudo.setCdUsuario("ana");
		conteudo.setCdPasta(cdPasta);
		conteudo.setNmDocumento("Oficio 1");
		conteudo.setFlPublicado("S");
		conteudo.setFlLiberado("S");
		conteudo.setCdOrgaosetor(7);
		conteudo.setCdTipoExpediente(3);
		// Java evaluates arguments left to right, so the expected string is read from conteudo
		// before efetiveArmazenamento runs.
		assertEquals(String.valueOf(conteudo.getCdDocumento()), arquivamento.efetiveArmazenamento(conteudo));

		Metadado metadado = metadado(id);
		assertTrue(metadado.isEfetivado());
		assertEquals("Oficio 1", metadado.getNmDocumento());
		// The year comes from the clock at assertion time, so the expected number follows the year
		// in which the test runs, for example "SEJUD OF 1/2030" in 2030.
		assertEquals("SEJUD OF 1/" + Calendar.getInstance().get(Calendar.YEAR), metadado.getNuDocumentoFormat());
		// "N" after inline conversion, in contrast to "A" when conversion is left for later, as in
		// enfileiraAConversaoSemConverter.
		assertEquals("N", metadado.getFlStatusConversao());
		// The PDF name swaps the original's extension for pdf: oficio.odt becomes oficio.pdf.
		assertEquals("oficio.pdf", metadado.getArquivoPDF().getNmArquivo());
	}

	@Test
	public void enfileiraAConversaoSemConverter() throws Exception {
		// With converter false, no conversion happens at storage time: status is "A", the PDF name
		// is already assigned, and the PDF content read back is a single space.
		String id = armazene("ata.odt", odt("Ata"), false);
		Metadado metadado = metadado(id);
		assertEquals("A", metadado.getFlStatusConversao());
		assertEquals("ata.pdf", metadado.getArquivoPDF().getNmArquivo());
		assertEquals(" ", new String(pdfDe(id)));
	}

	@Test
	public void marcaPdfAssinadoComCodigoDeVerificacao() throws Exception {
		// pdfAssinado signs outside the service with the test key; storing it marks the original
		// as signed with one page and assigns a verification code, while a plain PDF gets neither.
		Metadado assinado = metadado(armazene("assinado.pdf", pdfAssinado("Decisao"), false));
		assertTrue(assinado.getArquivoOriginal().isAssinado());
		assertEquals(Integer.valueOf(1), assinado.getArquivoOriginal().getNuPaginas());
		assertNotNull(assinado.getCdVerificacao());

		Metadado simples = metadado(armazene("simples.pdf", pdf("Despacho"), false));
		assertFalse(simples.getArquivoOriginal().isAssinado());
		assertNull(simples.getCdVerificacao());
	}

	/**
	 * A name may repeat only under another parent: a second root "Portarias" fails with
	 * PASTA_JA_EXISTE, the same name under the first succeeds, and the unknown parent 999999 fails
	 * with the PASTA_SUPERIOR key.
	 */
	@Test
	public void criaPastaSoComNomeLivreESuperiorExistente() {
		String cdPasta = arquivamento.armazenePasta(pasta("Portarias", null));
		EntregaGDocService entrega = GDocTeste.servico(EntregaGDocServiceImpl.class);
		assertEquals("Portarias", entrega.obterPasta(cdPasta).getNmPasta());

		falhaCom(GdocErrosNegocio.PASTA_JA_EXISTE.getChave(), () -> arquivamento.armazenePasta(pasta("Portarias", null)));
		String subpasta = arquivamento.armazenePasta(pasta("Portarias", Long.valueOf(cdPasta)));
		assertEquals(Long.valueOf(cdPasta), entrega.obterPasta(subpasta).getCdPastaSuperior());
		falhaCom(GdocErrosNulos.PASTA_SUPERIOR.getChave(), () -> arquivamento.armazenePasta(pasta("Avulsa", 999999L)));
	}

	@Test
	public void subpastaCopiaAsPermissoesEASuperiorFicaComAsSuas() throws Exception {
		PastaPK superior = new PastaPK(Long.valueOf(arquivamento.armazenePasta(pasta("Laudos", null))));
		// Reaches the ECM folder manager of system 153 directly, to set and read authorizations
		// that ConteudoPasta does not carry.
		PastaManager pastas = ((EcmServiceProvider) EcmRI.getInstance(153).getServiceProvider()).getPastaService();
		pastas.setUsuariosAutorizadosNaPasta(superior, Arrays.asList(new UsuarioecmPK("ana")), Autpastaconfig.get(S, S, N));
		ConteudoPasta conteudo = pasta("Laudos 2024", superior.getCdPasta());
		conteudo.setCopiarPermissoes(true);
		PastaPK subpasta = new PastaPK(Long.valueOf(arquivamento.armazenePasta(conteudo)));
		// The parent still lists ana after the copy, so copying adds the permissions to the
		// subfolder without taking them from the parent.
		assertEquals("ana", pastas.getUsuariosAutorizadosNaPasta(superior).get(0).getUsuarioecmPK().getCdUsuario());
		assertEquals("ana", pastas.getUsuariosAutorizadosNaPasta(subpasta).get(0).getUsuarioecmPK().getCdUsuario());
	}

	@Test
	public void atualizaComNovosBytesOuComOArquivoDeOutroDocumento() throws Exception {
		// atualizarDocumento accepts either a stream of new bytes or the storage id of another
		// document; both replace the original under the same id, which is checked byte for byte.
		String id = armazene("minuta.pdf", pdf("Minuta 1"), false);
		ConteudoDocumentoAtualizar atualizar = new ConteudoDocumentoAtualizar();
		atualizar.setIdArmazenamento(id);
		atualizar.setNomeArquivo("minuta.pdf");
		atualizar.setFlPublicado(true);

		byte[] segunda = pdf("Minuta 2");
		assertEquals(id, arquivamento.atualizarDocumento(atualizar, new ByteArrayInputStream(segunda)));
		assertArrayEquals(segunda, originalDe(id));

		byte[] outro = pdf("Outro");
		// Here the second argument is the id returned by armazene, so the overload that copies
		// another stored document's file is used.
		arquivamento.atualizarDocumento(atualizar, armazene("outro.pdf", outro, false));
		assertArrayEquals(outro, originalDe(id));
	}

	@Test
	public void associaPdfSoAoArquivoQueNaoTem() throws Exception {
		// A jpg stored without conversion has no PDF, so pdfDe fails with ARQUIVO_IDARMAZENAMENTO;
		// associarPdfConvertido supplies one once, and a second attempt fails with
		// ASSOCIAR_PDF_JA_EXISTENTE.
		String id = armazene("foto.jpg", new byte[] { 1, 2, 3 }, false);
		falhaCom(GdocErrosNulos.ARQUIVO_IDARMAZENAMENTO.getChave(), () -> pdfDe(id));

		byte[] convertido = pdf("Foto");
		assertNotNull(arquivamento.associarPdfConvertido(id, new ByteArrayInputStream(convertido)));
		assertArrayEquals(convertido, pdfDe(id));
		falhaCom(GdocErrosNegocio.ASSOCIAR_PDF_JA_EXISTENTE.getChave(),
				() -> arquivamento.associarPdfConvertido(id, new ByteArrayInputStream(convertido)));
	}

	@Test
	public void idInexistenteDaOSeuErroDeNulo() {
		EntregaGDocService entrega = GDocTeste.servico(EntregaGDocServiceImpl.class);
		// "sem-numero" lacks the conversation_number shape that armazene asserts, while "x_999999"
		// has it but points to no stored document; both end in the same key.
		falhaCom(GdocErrosNulos.DOC_IDARMAZENAMENTO.getChave(), () -> entrega.obterMetadadoConteudo("sem-numero"));
		falhaCom(GdocErrosNulos.DOC_IDARMAZENAMENTO.getChave(), () -> entrega.obterMetadadoConteudo("x_999999"));
		falhaCom(GdocErrosNulos.PASTA_IDPASTA.getChave(), () -> entrega.obterPasta("999999"));
		ConteudoDocumentoAtualizar atualizar = new ConteudoDocumentoAtualizar();
		atualizar.setIdArmazenamento("x_999999");
		// The update fails on its source, since x_999998 has no content, giving DOC_CONTEUDO
		// rather than the missing-id key.
		falhaCom(GdocErrosNulos.DOC_CONTEUDO.getChave(), () -> arquivamento.atualizarDocumento(atualizar, "x_999998"));
	}
}
