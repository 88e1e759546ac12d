// Stand-in for the NorthBit jfo library (de.northbit.jfo, RTF-to-PDF renderer), which no registry serves.
package de.northbit.jfo.importer;

public class ImportParameters {

	private FontMapper fontMapper = new FontMapper();

	public FontMapper getFontMapper() {
		return fontMapper;
	}

	public void setFontMapper(FontMapper fontMapper) {
		this.fontMapper = fontMapper;
	}
}
