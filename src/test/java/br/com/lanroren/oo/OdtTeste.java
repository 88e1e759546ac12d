/*
 * Helpers for the office tests. crieOdt writes a minimal ODT zip whose content.xml has one text
 * paragraph per argument. textoOdt reads an ODT back and returns the text of each text:p element,
 * each followed by a newline. Paragraph strings go into the XML raw, so a "<" or "&" in them
 * changes or breaks the document instead of appearing as text.
 */
package br.com.lanroren.oo;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;

/** Monta um ODT minimo com os paragrafos dados e le o texto do content.xml de um ODT. */
public class OdtTeste {

	/**
	 * Namespace declarations for the root element; texto looks up paragraphs by this same text
	 * namespace URI.
	 */
	static final String NS = "xmlns:office=\"urn:oasis:names:tc:opendocument:xmlns:office:1.0\" "
			+ "xmlns:text=\"urn:oasis:names:tc:opendocument:xmlns:text:1.0\" office:version=\"1.2\"";

	/**
	 * With no arguments, office:text is written with no paragraphs.
	 */
	static String content(String... paragrafos) {
		StringBuilder b = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><office:document-content ")
				.append(NS).append("><office:body><office:text>");
		for (String p : paragrafos) {
			b.append("<text:p>").append(p).append("</text:p>");
		}
		return b.append("</office:text></office:body></office:document-content>").toString();
	}

	public static File crieOdt(File arquivo, String... paragrafos) throws Exception {
		// mimetype is written first and uncompressed, as ODF requires, so readers can identify the
		// file from its leading bytes.
		ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(arquivo));
		byte[] mimetype = "application/vnd.oasis.opendocument.text".getBytes("US-ASCII");
		ZipEntry entrada = new ZipEntry("mimetype");
		// ZipOutputStream needs the size and CRC of a STORED entry before putNextEntry, or it
		// throws.
		entrada.setMethod(ZipEntry.STORED);
		entrada.setSize(mimetype.length);
		CRC32 crc = new CRC32();
		crc.update(mimetype);
		entrada.setCrc(crc.getValue());
		zip.putNextEntry(entrada);
		zip.write(mimetype);
		// content.xml and the manifest use ZipOutputStream's default DEFLATED method.
		zip.putNextEntry(new ZipEntry("content.xml"));
		zip.write(content(paragrafos).getBytes("UTF-8"));
		zip.putNextEntry(new ZipEntry("META-INF/manifest.xml"));
		zip.write(("<?xml version=\"1.0\" encoding=\"UTF-8\"?><manifest:manifest "
				+ "xmlns:manifest=\"urn:oasis:names:tc:opendocument:xmlns:manifest:1.0\" manifest:version=\"1.2\">"
				+ "<manifest:file-entry manifest:full-path=\"/\" manifest:media-type=\"application/vnd.oasis.opendocument.text\"/>"
				+ "<manifest:file-entry manifest:full-path=\"content.xml\" manifest:media-type=\"text/xml\"/>"
				+ "</manifest:manifest>").getBytes("UTF-8"));
		zip.close();
		return arquivo;
	}

	/** O texto de cada paragrafo do content.xml, um por linha. */
	static String texto(InputStream contentXml) throws Exception {
		DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
		// Without namespace awareness, getElementsByTagNameNS would not match text:p by its URI.
		f.setNamespaceAware(true);
		org.w3c.dom.NodeList ps = f.newDocumentBuilder().parse(contentXml)
				.getElementsByTagNameNS("urn:oasis:names:tc:opendocument:xmlns:text:1.0", "p");
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < ps.getLength(); i++) {
			// getTextContent joins all nested text, so spans inside one paragraph come out as a
			// single line.
			b.append(ps.item(i).getTextContent()).append('\n');
		}
		return b.toString();
	}

	public static String textoOdt(byte[] odt) throws Exception {
		ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(odt));
		// Only content.xml is parsed. The stream stops at the end of the current entry, so
		// toByteArray reads only that entry's bytes.
		for (ZipEntry e = zip.getNextEntry(); e != null; e = zip.getNextEntry()) {
			if (e.getName().equals("content.xml")) {
				return texto(new ByteArrayInputStream(IOUtils.toByteArray(zip)));
			}
		}
		// An archive with no content.xml fails the calling test.
		throw new AssertionError("sem content.xml");
	}

	public static String textoOdt(File odt) throws Exception {
		return textoOdt(FileUtils.readFileToByteArray(odt));
	}
}
