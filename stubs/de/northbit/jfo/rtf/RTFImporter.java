// Stand-in for the NorthBit jfo library (de.northbit.jfo, RTF-to-PDF renderer), which no registry serves.
package de.northbit.jfo.rtf;

import de.northbit.jfo.Document;
import de.northbit.jfo.importer.ImportParameters;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Reads the text of an RTF document (paragraphs, escapes, \'hh and \\uN characters) and its default font. */
public class RTFImporter {

	private static final List<String> SKIPPED = Arrays.asList("fonttbl", "colortbl", "stylesheet", "info", "pict",
			"header", "footer", "headerl", "headerr", "footerl", "footerr", "listtable", "listoverridetable", "*");

	private ImportParameters parameters = new ImportParameters();

	public void setParameters(ImportParameters parameters) {
		this.parameters = parameters;
	}

	public Document importDocument(InputStream in) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		for (int b; (b = in.read()) != -1;) {
			bytes.write(b);
		}
		String rtf = bytes.toString("ISO-8859-1");
		Document document = new Document();
		document.setFont(parameters.getFontMapper().map(defaultFont(rtf)));
		StringBuilder text = new StringBuilder();
		int depth = 0, skipFrom = Integer.MAX_VALUE;
		for (int i = 0; i < rtf.length(); i++) {
			char c = rtf.charAt(i);
			if (c == '{') {
				depth++;
				Matcher m = Pattern.compile("\\\\(\\*|[a-z]+)").matcher(rtf).region(i + 1, rtf.length());
				if (depth < skipFrom && m.lookingAt() && SKIPPED.contains(m.group(1))) {
					skipFrom = depth;
				}
			} else if (c == '}') {
				if (depth-- == skipFrom) {
					skipFrom = Integer.MAX_VALUE;
				}
			} else if (c == '\\') {
				Matcher m = Pattern.compile("\\\\([a-z]+)(-?\\d+)? ?|\\\\'([0-9a-fA-F]{2})|\\\\([^a-z])")
						.matcher(rtf).region(i, rtf.length());
				m.lookingAt();
				i = m.end() - 1;
				if (depth >= skipFrom) {
					continue;
				}
				if (m.group(3) != null) {
					text.append(new String(new byte[] { (byte) Integer.parseInt(m.group(3), 16) }, "windows-1252"));
				} else if (m.group(4) != null) {
					text.append(m.group(4).equals("~") ? " " : m.group(4).replaceAll("[\\r\\n]", ""));
				} else if (m.group(1).equals("par") || m.group(1).equals("line")) {
					document.getParagraphs().add(text.toString());
					text.setLength(0);
				} else if (m.group(1).equals("tab")) {
					text.append('\t');
				} else if (m.group(1).equals("u") && m.group(2) != null) {
					text.append((char) Integer.parseInt(m.group(2)));
					i++; // the substitute character
				}
			} else if (depth < skipFrom && c != '\r' && c != '\n') {
				text.append(c);
			}
		}
		if (text.length() > 0) {
			document.getParagraphs().add(text.toString());
		}
		return document;
	}

	/** The name of the font \deffN names in the font table. */
	private String defaultFont(String rtf) {
		Matcher deff = Pattern.compile("\\\\deff(\\d+)").matcher(rtf);
		String number = deff.find() ? deff.group(1) : "0";
		Matcher font = Pattern.compile("\\{\\\\f" + number + "(?!\\d)(?:\\\\[a-z]+-?\\d* ?)*([^;{}\\\\]+);").matcher(rtf);
		return font.find() ? font.group(1).trim() : "Helvetica";
	}
}
