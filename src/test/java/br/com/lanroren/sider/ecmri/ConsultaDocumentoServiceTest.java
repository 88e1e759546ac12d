/*
 * Checks that ConsultaDocumentoService returns the latest version of a document as a VersaoDocDTO,
 * with its original and PDF file data and its conversion status.
 */
package br.com.lanroren.sider.ecmri;

import static org.junit.Assert.*;

import br.com.lanroren.sider.ecm.documento.DocumentoDTO;
import br.com.lanroren.sider.ecm.documento.DocumentoPK;
import br.com.lanroren.sider.ecm.dto.VersaoDocDTO;
import br.com.lanroren.sider.ecm.pasta.Pasta;
import br.com.lanroren.sider.ecm.spi.DocumentoManager;
import br.com.lanroren.sider.ecm.spi.Reference;

import org.junit.Test;

public class ConsultaDocumentoServiceTest extends EcmTeste {

	@Test
	public void ultimaVersaoComArquivoEPdf() throws Exception {
		Pasta pasta = novaPasta("Consultas", null);
		// Extension code 4 with HTML bytes gives a convertible document that is not converted when
		// saved.
		Reference ref = servicos.getDocumentoService().salveNovoDocumento(novoDocumento(pasta, "Certidão", "certidao.html", 4, DocumentoServiceTest.HTML));
		VersaoDocDTO dto = servicos.getConsultaDocumentoService().findUltimaVersaoDocumentoDTO(ref);
		assertEquals("Certidão", dto.getNmDocumento());
		// "A" marks a conversion still waiting in the queue. The PDF file name is the original
		// name with its extension swapped for ".pdf".
		assertEquals("A", dto.getFlStatusConversao());
		assertTrue(dto.isConversivel());
		assertEquals("html", dto.getArquivoOriginal().getVlExtensao());
		assertEquals("certidao.pdf", dto.getArquivoPDF().getNmArquivo());

		// Running the queued conversion for this document code changes the status that the next
		// lookup reads to "S".
		servicos.getDocumentoService().converteParaPdfConcluiJobConversao(((DocumentoPK) ref).getCdDocumento().toString());
		assertEquals("S", servicos.getConsultaDocumentoService().findUltimaVersaoDocumentoDTO(ref).getFlStatusConversao());
	}

	@Test
	public void arquivoPrincipalDaUltimaVersao() throws Exception {
		Pasta pasta = novaPasta("Consultas de versões", null);
		DocumentoManager docs = servicos.getDocumentoService();
		Reference ref = docs.salveNovoDocumento(novoDocumento(pasta, "Ata", "ata-v1.pdf", 1, DocumentoServiceTest.pdf("v1")));
		// Check-in follows a checkout. The DTO carries the existing cdDocumento, so the save
		// becomes a new version of the same document instead of a new document.
		docs.checkOutDocumento(ref);
		DocumentoDTO dto = novoDocumento(pasta, "Ata", "ata-v2.pdf", 1, DocumentoServiceTest.pdf("v2"));
		dto.setCdDocumento(((DocumentoPK) ref).getCdDocumento());
		docs.checkinDocumento(dto, null);
		assertEquals("ata-v2.pdf", servicos.getConsultaDocumentoService().findUltimaVersaoDocumentoDTO(ref).getArquivoOriginal().getNmArquivo());
	}
}
