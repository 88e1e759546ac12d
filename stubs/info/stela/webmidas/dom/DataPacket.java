/*
 * Stand-in for the Stela KMM search library (outside product, not served by any registry): a table of results, field names and rows (field name to value).
 */
package info.stela.webmidas.dom;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DataPacket {

	private final List<String> fieldNames = new ArrayList<String>();

	private final List<Map<String, String>> rows = new ArrayList<Map<String, String>>();

	public List<String> getFieldNames() {
		return fieldNames;
	}

	public List<Map<String, String>> getRows() {
		return rows;
	}
}
