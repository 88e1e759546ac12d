/*
 * Renders a FormularioDTO in two forms: as JavaBeans XML through XMLEncoder, and as a PDF built
 * with the lowagie PDF classes. The PDF holds a centered title table followed by a two-column
 * table with one label/value row per map entry.
 */
package br.com.lanroren.spw.assinador.util;

import br.com.lanroren.spw.assinador.dto.FormularioDTO;

import com.lowagie.text.Chunk;
import com.lowagie.text.Document;
import com.lowagie.text.Element;
import com.lowagie.text.Font;
import com.lowagie.text.Paragraph;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;
import com.lowagie.text.pdf.PdfWriter;

import java.beans.XMLEncoder;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Map;

public class FormularioUtil {
	
	public static byte[] buildXMLFormulario(FormularioDTO form) throws IOException{
		
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		XMLEncoder encoder = new XMLEncoder(baos);
		
		encoder.writeObject(form);
		// Closing the encoder flushes the XML into the buffer, so toByteArray must come after it.
		encoder.close();
		return baos.toByteArray();
		
	
	}

	/**
	 * Returns null instead of throwing when building the PDF fails, so callers must check the
	 * result.
	 */
	public static byte[] buildPDFFormulario(FormularioDTO formulario){
			
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		Document document = new Document();
		
		try {
		
			PdfWriter.getInstance(document, bos);
			document.open();
				
			
			document.add(montaTituloFormulario(formulario.getTitle()));
			
			// The relative widths 1 : 2.5 give the label column about 29% of the page width and
			// the value column about 71%.
			PdfPTable table = new PdfPTable(new float[] { 1, 2.5f });
			table.setWidthPercentage(100);
			
			montaCorpoFormulario(table, formulario);
			
			document.add(table);
			
			// The document has to be closed before toByteArray, because closing writes the rest of
			// the PDF into the stream.
			document.close();
			bos.close();
			
			return bos.toByteArray();
			
		
		}catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	
	}
	
	private static void montaCorpoFormulario(PdfPTable pdfPTable,
			FormularioDTO formulario) {
		
		// Rows follow the map's iteration order. Every key and value is cast to String, so entries
		// of any other type raise a ClassCastException, which buildPDFFormulario then catches.
		for (Map.Entry campo : formulario.getCampos().entrySet()) {
			
			print(pdfPTable, (String) campo.getKey(), (String) campo.getValue());
			
		}
	}

	private static void print(PdfPTable pdfPTable, String label, String value) {
			
		// String.valueOf turns a null label into the text "null", which is then shown bold at 12
		// pt followed by ": ".
		PdfPCell cell = new PdfPCell(new Paragraph(new Chunk(new StringBuilder(
				String.valueOf(label)).append(": ").toString(), new Font(Font.HELVETICA, 12, Font.BOLD))));
		
		cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
		cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
		cell.setBorder(0);
		pdfPTable.addCell(cell);
		
		cell = new PdfPCell(new Paragraph(value));	
		cell.setHorizontalAlignment(Element.ALIGN_LEFT);
		cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
		cell.setBorder(0);
		pdfPTable.addCell(cell);
		
	}

	private static PdfPTable montaTituloFormulario(String titulo) {

		// A single-column table, so each added cell forms its own row.
		PdfPTable table = new PdfPTable(new float[] { 100 });
		table.setWidthPercentage(100);

		PdfPCell cell = new PdfPCell(new Paragraph(new Chunk(titulo,
				new Font(Font.HELVETICA, 14, Font.BOLD))));
		cell.setHorizontalAlignment(Element.ALIGN_CENTER);
		cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
		cell.setBorder(0);
		table.addCell(cell);
		
		// These two blank rows put vertical space between the title and the field table.
		cell = new PdfPCell(new Paragraph(" "));
		cell.setBorder(0);
		table.addCell(cell);
		
		cell = new PdfPCell(new Paragraph(" "));
		cell.setBorder(0);
		table.addCell(cell);
		
		return table;
	}
}
