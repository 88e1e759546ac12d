/*
 * Tests the converter and compressor that the GDoc configuration supplies. An ODT made in the GDoc
 * temp directory is converted to PDF and its text read back. Whether a file can be converted is
 * decided by its name against the extension registry, which is read inside an open RI context for
 * system 153. The PDF compressor accepts names ending in .pdf in any case, while the default
 * compressor declines and returns its input.
 */
package com.lanroren.gdoc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import br.com.lanroren.oo.OdtTeste;
import br.com.lanroren.sider.ecmri.EcmRI;
import br.com.lanroren.sider.ires.util.RIExternalContext;

import com.lanroren.ecm.gdapi.vo.FormatoConteudo;
import com.lanroren.gdoc.filtros.compressor.DocumentCompressor;
import com.lanroren.gdoc.filtros.compressor.PDFDocumentCompressor;
import com.lanroren.gdoc.filtros.converter.openoffice.DocumentConverter;
import com.lanroren.gdoc.utils.GDocGerenciadorArquivoTemp;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

import org.junit.Test;

/** O conversor e o compressor que a configuração do GDoc entrega; o office em localhost:2002. */
public class OpenOfficeDocumentConverterTest {

	@Test
	public void converteOdtParaPdfNumArquivoTemporario() throws Exception {
		DocumentConverter conversor = GDoc.getInstance().getConfiguration().getDocumentConverterInstance();
		File odt = OdtTeste.crieOdt(GDocGerenciadorArquivoTemp.getInstance().crieArquivoTemp(".odt"), "Oficio 12");
		// The temp manager places files under gdoctemp in the working directory.
		assertEquals(new File(System.getProperty("user.dir"), "gdoctemp"), odt.getParentFile());

		PdfReader pdf = new PdfReader(conversor.convertToPDF(new FileInputStream(odt), "oficio.odt"));
		assertTrue(new PdfTextExtractor(pdf).getTextFromPage(1).contains("Oficio 12"));
	}

	@Test
	public void convertePeloCadastroDaExtensao() {
		DocumentConverter conversor = GDoc.getInstance().getConfiguration().getDocumentConverterInstance();
		// canConvert consults the extension registry inside this context; closing it in finally
		// keeps a failed assertion from leaving it open for later tests.
		RIExternalContext.open(EcmRI.getInstance(153));
		try {
			for (String nome : new String[] { "ata.ODT", "foto.jpg", "ata.xyz", "sem_extensao" }) {
				FormatoConteudo formato = new FormatoConteudo();
				formato.setNomeArquivo(nome);
				// Only "ata.ODT" may convert, so the upper-case extension is accepted, jpg and xyz
				// are not, and a name without a dot has none; the message names the case that
				// failed.
				assertEquals(nome, nome.equals("ata.ODT"), conversor.canConvert(formato));
			}
		} finally {
			RIExternalContext.close();
		}
	}

	@Test
	public void comprimeSoPdfEOPadraoNaoComprime() throws Exception {
		FormatoConteudo pdf = new FormatoConteudo(), odt = new FormatoConteudo();
		pdf.setNomeArquivo("ata.PDF");
		// "ata.pdf.odt" shows that only the last extension counts.
		odt.setNomeArquivo("ata.pdf.odt");
		assertTrue(new PDFDocumentCompressor().canCompress(null, pdf));
		assertFalse(new PDFDocumentCompressor().canCompress(null, odt));

		DocumentCompressor padrao = GDoc.getInstance().getConfiguration().getDocumentCompressorInstance();
		InputStream entrada = new ByteArrayInputStream(new byte[1]);
		assertFalse(padrao.canCompress(entrada, pdf));
		// The default returns the very same stream instance, not a copy.
		assertSame(entrada, padrao.compress(entrada));
	}
}
