package br.com.lanroren.sider.ecmri;

import static org.junit.Assert.*;

import br.com.lanroren.sider.ecm.arquivo.Arquivoecm;
import br.com.lanroren.sider.ecm.documento.DocumentoDTO;
import br.com.lanroren.sider.ecm.documento.DocumentoPK;
import br.com.lanroren.sider.ecm.pasta.Pasta;
import br.com.lanroren.sider.ecm.spi.DocumentoManager;
import br.com.lanroren.sider.ecm.spi.Reference;
import br.com.lanroren.sider.ecm.versaodoc.Versaodoc;

import java.io.ByteArrayOutputStream;

import org.junit.Test;

import com.lowagie.text.Document;
import com.lowagie.text.PageSize;
import com.lowagie.text.Paragraph;
import com.lowagie.text.pdf.PdfWriter;

public class DocumentoServiceTest extends EcmTeste {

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
	public void documentoComPdf() throws Exception {
		DocumentoManager docs = servicos.getDocumentoService();
		Pasta pasta = novaPasta("Processos", null);
		Reference ref = docs.salveNovoDocumento(novoDocumento(pasta, "Despacho", "despacho.pdf", 1, pdf("um", "dois")));
		Versaodoc ultima = docs.findUltimaVersaoDocumento(ref);
		assertEquals("Despacho", ultima.getNmDocumento());
		Arquivoecm arq = docs.getConteudoArquivoPDF(ultima.getVersaodocPK());
		assertEquals(Integer.valueOf(2), arq.getNuPaginasPdf());
		assertEquals(1, docs.findUltimaVersaodocNaPasta(pasta.getPastaPK().getCdPasta()).size());
	}
}
