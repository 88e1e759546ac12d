package br.com.lanroren.sider.pdfutils;

import com.lowagie.text.DocumentException;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.PdfStamper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.LinkedList;

/**
 * Operacoes sobre PDFs: marcas nas paginas e separacao em paginas.
 */
public class PdfUtils {

	/**
	 * Escreve o marcador em cada pagina do PDF.
	 * 
	 * @param paginas paginas a marcar (numeradas a partir de 1); null marca todas
	 * @return o PDF marcado, ou null se o marcador nao couber em alguma das paginas
	 */
	public static byte[] adicionarMarcadores(PdfReader reader, MarcadorDocumento marcador, int[] paginas)
			throws DocumentException, IOException {
		ByteArrayOutputStream saida = new ByteArrayOutputStream();
		PdfStamper stamper = new PdfStamper(reader, saida);
		for (int i = 1; i <= reader.getNumberOfPages(); i++) {
			if (paginas == null || contem(paginas, i)) {
				if (!marcador.marcar(stamper.getOverContent(i), reader.getPageSizeWithRotation(i))) {
					return null;
				}
			}
		}
		stamper.close();
		return saida.toByteArray();
	}

	private static boolean contem(int[] paginas, int pagina) {
		for (int p : paginas) {
			if (p == pagina) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Separa o PDF em documentos de uma pagina, na ordem das paginas.
	 */
	public static LinkedList<byte[]> getPaginas(byte[] pdf) throws DocumentException, IOException {
		return getPaginas(pdf, false);
	}

	/**
	 * Idem; compressaoTotal grava cada pagina com compressao total (fluxos de objetos).
	 */
	public static LinkedList<byte[]> getPaginas(byte[] pdf, boolean compressaoTotal) throws DocumentException, IOException {
		LinkedList<byte[]> result = new LinkedList<byte[]>();
		int total = new PdfReader(pdf).getNumberOfPages();
		for (int i = 1; i <= total; i++) {
			PdfReader reader = new PdfReader(pdf);
			reader.selectPages(String.valueOf(i));
			ByteArrayOutputStream saida = new ByteArrayOutputStream();
			PdfStamper stamper = new PdfStamper(reader, saida);
			if (compressaoTotal) {
				stamper.setFullCompression();
			}
			stamper.close();
			result.add(saida.toByteArray());
		}
		return result;
	}
}
