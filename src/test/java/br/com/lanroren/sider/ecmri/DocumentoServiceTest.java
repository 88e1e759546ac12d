/*
 * Exercises DocumentoManager through the services of the EcmTeste base. It covers PDF conversion,
 * per-page extraction and text extraction; checkout, check-in and mail notification against a
 * local SMTP server; move, copy, shortcut and the inactivate/eliminate/recover lifecycle;
 * signature requests, signed PDFs and the stamped copy; and the permission check for a read-only
 * user. PDFs come from the iText helper pdf, which makes one page per argument, and the tests rely
 * on those page counts.
 */
package br.com.lanroren.sider.ecmri;

import static org.junit.Assert.*;

import br.com.lanroren.sider.ecm.arquivo.Arquivoecm;
import br.com.lanroren.sider.ecm.arquivopagina.Arquivopagina;
import br.com.lanroren.sider.ecm.docassina.Docassina;
import br.com.lanroren.sider.ecm.dto.AssinaturaDTO;
import br.com.lanroren.sider.ecm.documento.DocumentoDTO;
import br.com.lanroren.sider.ecm.documento.DocumentoPK;
import br.com.lanroren.sider.ecm.exception.PermissionDeniedException;
import br.com.lanroren.sider.ecm.lembrete.Lembrete;
import br.com.lanroren.sider.ecm.pasta.Pasta;
import br.com.lanroren.sider.ecm.spi.DocumentoManager;
import br.com.lanroren.sider.ecm.spi.Reference;
import br.com.lanroren.sider.ecm.versaodoc.Versaodoc;
import br.com.lanroren.sider.ecm.vispageflip.VispageflipPK;
import br.com.lanroren.sider.ires.BancoTeste;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import javax.mail.internet.MimeMessage;

import org.junit.Test;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;
import com.lanroren.gdoc.GDocTeste;
import com.lowagie.text.Document;
import com.lowagie.text.PageSize;
import com.lowagie.text.Paragraph;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.PdfWriter;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

public class DocumentoServiceTest extends EcmTeste {

	/**
	 * Saved with extension code 4. Its sentence is looked for again in the extracted text and in
	 * the first PDF page after conversion; getBytes() uses the platform's default charset.
	 */
	static final byte[] HTML = "<html><body><p>Parecer favorável</p></body></html>".getBytes();

	/**
	 * The pages hold plain paragraphs, so PdfTextExtractor can find their words later; pdf("um",
	 * "dois") yields a two-page file.
	 */
	static byte[] pdf(String... paginas) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		Document doc = new Document(PageSize.A4);
		PdfWriter.getInstance(doc, out);
		doc.open();
		for (String pagina : paginas) {
			doc.newPage();
			doc.add(new Paragraph(pagina));
		}
		doc.close();
		return out.toByteArray();
	}

	@Test
	public void pdfsPaginasETexto() throws Exception {
		DocumentoManager docs = servicos.getDocumentoService();
		Pasta pasta = novaPasta("Pareceres", null);
		DocumentoDTO dto = novoDocumento(pasta, "Parecer", "parecer.html", 4, HTML);
		// This flag converts the document to PDF during the save. The "Nota" document saved below
		// without it stays queued until converteParaPdfConcluiJobConversao runs.
		dto.setConverteNaHora(true);
		Reference convertido = docs.salveNovoDocumento(dto);
		Reference comPdf = docs.salveNovoDocumento(novoDocumento(pasta, "Despacho", "despacho.pdf", 1, pdf("um", "dois")));
		Reference naFila = docs.salveNovoDocumento(novoDocumento(pasta, "Nota", "nota.html", 4, HTML));

		Versaodoc versao = docs.findUltimaVersaoDocumento(convertido);
		// The reported file name is the document name plus the original extension, not the
		// uploaded "parecer.html".
		assertEquals("Parecer.html", docs.getNomeArquivo(versao.getVersaodocPK()));
		assertTrue(new String(docs.getConteudoArquivoPDF(versao.getVersaodocPK()).getImArquivo()).startsWith("%PDF"));
		assertTrue(docs.getTextoDocumentoAsString(convertido).contains("Parecer favorável"));
		// Segmenting must run before getConteudoArquivoPaginaPDF can return the single pages of
		// this version.
		docs.segmentarDocumento(convertido);
		byte[] primeira = docs.getConteudoArquivoPaginaPDF(versao.getVersaodocPK(), 1).getImPagina();
		assertTrue(new PdfTextExtractor(new PdfReader(primeira)).getTextFromPage(1).contains("favor"));

		assertTrue(docs.getTextoDocumentoAsString(comPdf).contains("dois"));
		Versaodoc despacho = docs.findUltimaVersaoDocumento(comPdf);
		// Page 2 of the two-page despacho comes back as a PDF of its own with one page.
		Arquivopagina pagina = docs.getConteudoArquivoPaginaPDFMaterializacao(despacho.getVersaodocPK(), 2);
		assertEquals(1, new PdfReader(pagina.getImPagina()).getNumberOfPages());
		assertEquals(Integer.valueOf(1), docs.getConteudoArquivoPaginaPDF(despacho.getVersaodocPK(), 1).getNuPagina());

		Versaodoc nota = docs.findUltimaVersaoDocumento(naFila);
		// The conversion call returns the PDF bytes, and the same PDF is then stored for the
		// version.
		assertTrue(new String(docs.converteParaPdfConcluiJobConversao(((DocumentoPK) naFila).getCdDocumento().toString())).startsWith("%PDF"));
		assertTrue(new String(docs.getConteudoArquivoPDF(nota.getVersaodocPK()).getImArquivo()).startsWith("%PDF"));

		// The three documents saved above are all in this folder, which has no subfolders.
		assertEquals(3, docs.findUltimaVersaoDocumentosNaPastaESubpastas(pasta.getPastaPK()).size());
		// salveVispageflip returns the sequence number that serves as the key for reading that PDF
		// back.
		Long flip = docs.salveVispageflip(pdf("flip"));
		VispageflipPK flipPK = new VispageflipPK();
		flipPK.setNuSeqvisualizacao(flip);
		assertEquals(1, new PdfReader(docs.getPDFVispageflipDel(flipPK)).getNumberOfPages());
	}

	@Test
	public void checkoutCheckinENotificacao() throws Exception {
		GreenMail smtp = new GreenMail(new ServerSetup(3025, "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
		smtp.start();
		try {
			executar("UPDATE EPADVALORPARAMETRO SET VLPARAMETRO = '127.0.0.1:3025' WHERE CDPARAMETRO = 15304");
			DocumentoManager docs = servicos.getDocumentoService();
			Pasta pasta = novaPasta("Minutas", null);
			Reference ref = docs.salveNovoDocumento(novoDocumento(pasta, "Minuta", "minuta.pdf", 1, pdf("v1")));
			Long cdDocumento = ((DocumentoPK) ref).getCdDocumento();
			// Adds a notification row for LEITOR with action "I" on this document. The values are
			// positional, so they follow the column order of EECMNOTIFICACAO.
			BancoTeste.executa("INSERT INTO EECMNOTIFICACAO VALUES (?, 'LEITOR', 'I', 'S', 'N')", cdDocumento);

			docs.checkOutDocumento(ref);
			assertEquals("ECMADM", docs.getUsuarioCheckout(ref));
			docs.desfazerCheckOutDocumento(ref);
			assertFalse(docs.isCheckedOut(ref));
			// One mail is expected once the checkout is undone, before any check-in.
			assertEquals(1, smtp.getReceivedMessages().length);

			docs.checkOutDocumento(ref);
			// The new version has a new name and two pages. The name appears in the subject of the
			// second mail.
			DocumentoDTO dto = novoDocumento(pasta, "Minuta revista", "minuta.pdf", 1, pdf("v2", "v2"));
			dto.setCdDocumento(cdDocumento);
			Lembrete lembrete = new Lembrete();
			lembrete.setDeLembrete("Revisar");
			// The reminder is saved with the check-in, and findLembretes returns it afterwards.
			dto.setLembretes(new HashSet<>(Collections.singleton(lembrete)));
			docs.checkinDocumento(dto, null);
			assertEquals(2, docs.getListVersoesDoDocumento(ref).size());
			assertEquals("Minuta revista", docs.findUltimaVersaoDocumento(ref).getNmDocumento());
			assertEquals(1, docs.findLembretes(ref).size());
			assertEquals(1, docs.findNotificacoesPorAcao(ref, "I").size());
			MimeMessage[] mensagens = smtp.getReceivedMessages();
			assertEquals(2, mensagens.length);
			// The recipient address comes from the LEITOR row that EcmTeste merges into
			// ESEGUSUARIO.
			assertEquals("leitor@localhost", mensagens[1].getAllRecipients()[0].toString());
			assertEquals("Notificação do documento Minuta revista", mensagens[1].getSubject());
		} finally {
			executar("UPDATE EPADVALORPARAMETRO SET VLPARAMETRO = 'localhost:25' WHERE CDPARAMETRO = 15304");
			smtp.stop();
		}
	}

	@Test
	public void moverCopiarAtalhoECicloDeVida() throws Exception {
		DocumentoManager docs = servicos.getDocumentoService();
		Pasta origem = novaPasta("Origem", null);
		Pasta destino = novaPasta("Destino", null);
		Reference ref = docs.salveNovoDocumento(novoDocumento(origem, "Ofício", "oficio.pdf", 1, pdf("ofício")));
		// Moving also renames the document. findDocumento then reports the destination folder.
		docs.movaDocumento(ref, "Ofício 1", destino);
		assertEquals(destino.getPastaPK().getCdPasta(), docs.findDocumento(ref).getCdPasta());
		Reference copia = docs.copieDocumento(ref, "Cópia", origem);
		Reference atalho = docs.criarAtalhoDocumento(ref, origem.getPastaPK());
		// The origin folder now holds only the copy and the shortcut, because the original was
		// moved out.
		assertEquals(2, docs.findUltimaVersaoDocumentosNaPasta(origem.getPastaPK()).size());

		docs.inativarDocumento(ref);
		assertEquals("S", docs.findUltimaVersaoDocumento(ref).getFlForaUso());
		docs.eliminarDocumento(ref);
		// Eliminating marks the document instead of deleting it; it then shows up in
		// findDocumentosEliminados, where it is matched by document code.
		assertTrue(docs.findDocumentosEliminados().stream().anyMatch(v -> v.getVersaodocPK().getCdDocumento().equals(((DocumentoPK) ref).getCdDocumento())));
		docs.recuperarDocumento(ref);
		docs.ativarDocumento(ref);
		Versaodoc ultima = docs.findUltimaVersaoDocumento(ref);
		assertEquals("N", ultima.getFlForaUso());
		assertEquals("N", ultima.getFlExcluido());
		// The test expects five versions in the history after the move and the lifecycle calls.
		assertEquals(5, docs.getListVersoesDoDocumento(ref).size());
		docs.destruirDocumento(copia);
		docs.destruirDocumento(atalho);
		// Destroying removes the document itself, so findDocumento returns null for the copy.
		assertNull(docs.findDocumento(copia));
	}

	@Test
	public void assinaturasETarja() throws Exception {
		DocumentoManager docs = servicos.getDocumentoService();
		Pasta pasta = novaPasta("Assinaturas", null);
		Reference ref = docs.salveNovoDocumento(novoDocumento(pasta, "Sentença", "sentenca.pdf", 1, pdf("sentença")));
		Long cdDocumento = ((DocumentoPK) ref).getCdDocumento();
		DocumentoDTO dto = new DocumentoDTO();
		dto.setCdDocumento(cdDocumento);
		dto.setCdUsuario("ECMADM");
		dto.setCdSistema(153);
		Docassina juiz = new Docassina();
		juiz.setCdUsrassina("LEITOR");
		// Asks LEITOR to sign in system 153, which leaves a signature pending on the document.
		docs.saveSolicitaAssinatura(dto, null, new HashSet<>(Arrays.asList(juiz)));
		assertTrue(docs.existePendenciaAssinatura(cdDocumento));
		// A refusal by the only requested signer leaves no pending signature.
		docs.recusarAssinaturaDocumento("LEITOR", cdDocumento);
		assertFalse(docs.existePendenciaAssinatura(cdDocumento));
		docs.adicionarPendenciaAssinatura("ECMADM", cdDocumento);
		// ECMADM's new request is marked as signed without touching LEITOR's refused row, so two
		// rows remain and none is pending.
		docs.updateFlSituacaoAssinadoDocAssinaIgnoraRecusado("ECMADM", 153, cdDocumento);
		assertEquals(2, docs.findDocassina(ref, 153).size());
		assertFalse(docs.existePendenciaAssinatura(cdDocumento));

		// Storing a signed PDF gives the document a verification code. getAssinaturaDTO then reads
		// one signer from the latest version.
		docs.salvePdfAssinado(cdDocumento, GDocTeste.pdfAssinado("sentença assinada"));
		Versaodoc versao = docs.findUltimaVersaoDocumento(ref);
		assertNotNull(docs.findDocumento(ref).getCdVerificacao());
		List<AssinaturaDTO> assinaturas = docs.getAssinaturaDTO(versao.getVersaodocPK());
		assertEquals(1, assinaturas.size());
		assertEquals("FULANO DE TAL", assinaturas.get(0).getNmPessoa());
		// Builds a stamped copy of the version's file without the signature; the test checks that
		// it is a valid one-page PDF.
		Arquivoecm tarjado = docs.getArquivoComTarjaSemAssinatura(versao.getVersaodocPK(), "0001", false);
		assertEquals(1, new PdfReader(tarjado.getImArquivo()).getNumberOfPages());
	}

	/**
	 * novaPasta gives LEITOR read-only permission, so a save made as LEITOR must end in
	 * PermissionDeniedException.
	 */
	@Test(expected = PermissionDeniedException.class)
	public void usuarioSemPermissao() throws Exception {
		Pasta pasta = novaPasta("Restrita", null);
		usuario("LEITOR");
		servicos.getDocumentoService().salveNovoDocumento(novoDocumento(pasta, "Intruso", "intruso.pdf", 1, pdf("x")), Collections.emptyList());
	}
}
