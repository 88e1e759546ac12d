// Stand-in for the NorthBit jfo library (de.northbit.jfo, RTF-to-PDF renderer), which no registry serves.
package de.northbit.jfo;

import de.northbit.jfo.renderer.OutputFormat;
import de.northbit.jfo.renderer.Renderer;

import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/** An imported document: its paragraphs of plain text and the font it is set in. */
public class Document {

	private final List<String> paragraphs = new ArrayList<String>();
	private String font;

	public List<String> getParagraphs() {
		return paragraphs;
	}

	public String getFont() {
		return font;
	}

	public void setFont(String font) {
		this.font = font;
	}

	public void render(Renderer renderer, OutputFormat format, OutputStream out) throws Exception {
		renderer.render(this, out);
	}
}
