// Stand-in for the NorthBit jfo library (de.northbit.jfo, RTF-to-PDF renderer), which no registry serves.
package de.northbit.jfo.renderer;

import com.lowagie.text.Font;
import com.lowagie.text.Paragraph;
import com.lowagie.text.pdf.PdfWriter;

import de.northbit.jfo.Document;

import java.io.OutputStream;

/** Writes a document's paragraphs to PDF (iText), in its font where it is a PDF base font. */
public class Renderer {

	public void render(Document document, OutputStream out) throws Exception {
		com.lowagie.text.Document pdf = new com.lowagie.text.Document();
		PdfWriter.getInstance(pdf, out);
		pdf.open();
		Font font = new Font(Font.getFamilyIndex(document.getFont() == null ? "Helvetica" : document.getFont()), 12);
		for (String paragraph : document.getParagraphs()) {
			pdf.add(new Paragraph(paragraph.isEmpty() ? " " : paragraph, font));
		}
		pdf.close();
	}
}
