/*
 * Stand-in for the Stela KMM search library (outside product, not served by any registry): a column of a ClientDataset, read at the dataset's current row.
 */
package info.stela.dataset;

public class Field {

	private final ClientDataset dataset;

	private final String name;

	Field(ClientDataset dataset, String name) {
		this.dataset = dataset;
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public String asString() {
		String value = dataset.getValue(name);
		return value == null ? "" : value;
	}

	/** @return the value as a Long, or null if empty */
	public Long asLongObject() {
		String value = dataset.getValue(name);
		return value == null || value.trim().length() == 0 ? null : Long.valueOf(value.trim());
	}
}
