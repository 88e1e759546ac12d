package br.com.lanroren.spj.pdfbreaker;

import br.com.lanroren.sider.pdfutils.PdfUtils;

import com.lowagie.text.DocumentException;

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
		List<ByteArrayOutputStream> paginas = new ArrayList<ByteArrayOutputStream>();
		for (byte[] pagina : PdfUtils.getPaginas(entrada.readAllBytes(), true)) {
			ByteArrayOutputStream saida = new ByteArrayOutputStream();
			saida.write(pagina);
			paginas.add(saida);
		}
		return paginas;
	}
}
