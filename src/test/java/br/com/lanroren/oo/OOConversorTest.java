/*
 * Tests OOConversor's conversion to PDF through the office server, and OOUtil's image conversion.
 * In the first test, every input must become a one-page PDF whose text contains "Conteudo "
 * followed by its extension; the JPEG is the exception, because it has no text. The .odt input
 * comes from OdtTeste, and the .doc is made by converting another ODT on the server. A two-page
 * TIFF is checked for per-page rotation, BMP conversion must keep the image width, and an
 * unsupported extension must give the exact error message.
 */
package br.com.lanroren.oo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import br.com.lanroren.oo.exception.OOException;
import br.com.lanroren.oo.util.OOFormatoArquivo;
import br.com.lanroren.oo.util.OOServer;
import br.com.lanroren.oo.util.OOUtil;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.junit.Test;

import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

/** Precisa do office em localhost:2002 (o .ci/run o inicia). */
public class OOConversorTest {

	@Test
	public void convertePdfCadaFormato() throws Exception {
		// getServerDefaultInit is called before getServerDefault() is used below to make the .doc
		// input.
		OOServer.getServerDefaultInit();
		// LinkedHashMap keeps insertion order, so the formats are converted, and any failure is
		// reported, in the order they are listed.
		Map<String, byte[]> arquivos = new LinkedHashMap<String, byte[]>();
		arquivos.put("texto.txt", "Conteudo txt".getBytes("UTF-8"));
		// nome com menos de três caracteres antes da extensão
		arquivos.put("tx.txt", "Conteudo txt".getBytes("UTF-8"));
		arquivos.put("pagina.html", "<html><body><p>Conteudo html</p></body></html>".getBytes("UTF-8"));
		arquivos.put("documento.rtf", "{\\rtf1\\ansi{\\fonttbl{\\f0 Arial;}}\\f0 Conteudo rtf\\par}".getBytes("US-ASCII"));
		File odt = OdtTeste.crieOdt(File.createTempFile("conversor", ".odt"), "Conteudo odt");
		// This paragraph reads "Conteudo doc" because the text check uses the extension of the
		// converted copy, .doc, and not odt.
		File odtDoc = OdtTeste.crieOdt(File.createTempFile("conversor", ".odt"), "Conteudo doc");
		File doc = OOServer.getServerDefault().convert(odtDoc, File.createTempFile("conversor", ".doc"),
				OOFormatoArquivo.MSWORD, new HashMap<String, String>());
		arquivos.put("documento.odt", FileUtils.readFileToByteArray(odt));
		arquivos.put("documento.doc", FileUtils.readFileToByteArray(doc));
		// The temp files can be removed because their bytes are already in the map.
		odt.delete();
		odtDoc.delete();
		doc.delete();
		// The spreadsheet comes from the test resources, and its text is expected to contain
		// "Conteudo xls".
		arquivos.put("planilha.xls", IOUtils.toByteArray(getClass().getResourceAsStream("/oo/planilha.xls")));
		ByteArrayOutputStream jpg = new ByteArrayOutputStream();
		// A blank 800x300 image, for which only the page count is checked.
		ImageIO.write(new BufferedImage(800, 300, BufferedImage.TYPE_INT_RGB), "jpg", jpg);
		arquivos.put("imagem.jpg", jpg.toByteArray());

		for (Map.Entry<String, byte[]> e : arquivos.entrySet()) {
			PdfReader pdf = new PdfReader(new OOConversor().converteParaPdf(e.getValue(), e.getKey()));
			assertEquals(e.getKey(), 1, pdf.getNumberOfPages());
			String texto = new PdfTextExtractor(pdf).getTextFromPage(1);
			// The extension is everything after the first dot, so "tx.txt" gives "txt" and its
			// text must contain "Conteudo txt".
			String extensao = e.getKey().substring(e.getKey().indexOf('.') + 1);
			assertTrue(e.getKey() + ": " + texto, extensao.equals("jpg") || texto.contains("Conteudo " + extensao));
		}
	}

	@Test
	public void converteTiffComPaginaLargaEPaginaAlta() throws Exception {
		ByteArrayOutputStream tif = new ByteArrayOutputStream();
		ImageWriter escritor = ImageIO.getImageWritersByFormatName("tiff").next();
		ImageOutputStream saida = ImageIO.createImageOutputStream(tif);
		escritor.setOutput(saida);
		escritor.prepareWriteSequence(null);
		escritor.writeToSequence(new IIOImage(new BufferedImage(1200, 400, BufferedImage.TYPE_BYTE_BINARY), null, null), null);
		escritor.writeToSequence(new IIOImage(new BufferedImage(400, 1200, BufferedImage.TYPE_BYTE_BINARY), null, null), null);
		escritor.endWriteSequence();
		saida.close();

		// Page one is 1200x400, wider than tall, and page two is 400x1200. Only the wide page is
		// expected to be rotated 90 degrees.
		PdfReader pdf = new PdfReader(new OOConversor().converteParaPdf(tif.toByteArray(), "imagem.tif"));
		assertEquals(2, pdf.getNumberOfPages());
		assertEquals(90, pdf.getPageRotation(1));
		assertEquals(0, pdf.getPageRotation(2));
	}

	@Test
	public void converteImagemBmp() throws Exception {
		ByteArrayOutputStream bmp = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(80, 30, BufferedImage.TYPE_INT_RGB), "bmp", bmp);
		// The width of 80 must survive both the BMP-to-JPEG conversion and the generic bmp-to-gif
		// conversion.
		assertEquals(80, ImageIO.read(new ByteArrayInputStream(OOUtil.convertBmpToJpg(bmp.toByteArray()))).getWidth());
		assertEquals(80, ImageIO.read(new ByteArrayInputStream(OOUtil.convertImage("bmp", "gif", bmp.toByteArray()))).getWidth());
	}

	@Test
	public void recusaFormatoQueNaoConverte() throws Exception {
		try {
			new OOConversor().converteParaPdf(new byte[10], "documento.docx");
			fail();
		} catch (OOException e) {
			// The message quotes the extension without the dot.
			assertEquals("Extensão \"docx\" não suportada.", e.getMessage());
		}
	}
}
