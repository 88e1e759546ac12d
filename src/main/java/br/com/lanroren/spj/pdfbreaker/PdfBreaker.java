package br.com.lanroren.spj.pdfbreaker;

import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.pdf.PdfCopy;
import com.lowagie.text.pdf.PdfReader;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Separa um PDF em documentos de uma pagina cada, gravados com compressao total (fluxos de
 * objetos), para ocupar o menor espaco.
 */
public class PdfBreaker {

	public List<ByteArrayOutputStream> breakIntoPages(InputStream entrada) throws IOException, DocumentException {
		PdfReader reader = new PdfReader(entrada);
		List<ByteArrayOutputStream> paginas = new ArrayList<ByteArrayOutputStream>();
		for (int i = 1; i <= reader.getNumberOfPages(); i++) {
			ByteArrayOutputStream saida = new ByteArrayOutputStream();
			Document documento = new Document(reader.getPageSizeWithRotation(i));
			PdfCopy copia = new PdfCopy(documento, saida);
			copia.setFullCompression();
			documento.open();
			copia.addPage(copia.getImportedPage(reader, i));
			documento.close();
			paginas.add(saida);
		}
		return paginas;
	}
}
