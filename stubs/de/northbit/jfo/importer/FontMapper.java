// Stand-in for the NorthBit jfo library (de.northbit.jfo, RTF-to-PDF renderer), which no registry serves.
package de.northbit.jfo.importer;

import java.util.LinkedHashMap;
import java.util.Map;

/** Maps document font names to output fonts; a pattern ending in '*' matches by prefix. */
public class FontMapper {

	private final Map<String, String> fonts = new LinkedHashMap<String, String>();

	public void register(String pattern, String font) {
		fonts.put(pattern, font);
	}

	public String map(String name) {
		for (Map.Entry<String, String> e : fonts.entrySet()) {
			String p = e.getKey();
			if (p.endsWith("*") ? name.startsWith(p.substring(0, p.length() - 1)) : name.equals(p)) {
				return e.getValue();
			}
		}
		return name;
	}
}
