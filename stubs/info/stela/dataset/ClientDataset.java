/*
 * Stand-in for the Stela KMM search library (outside product, not served by any registry): a cursor over the rows of a DataPacket; each Field reads the current row.
 */
package info.stela.dataset;

import info.stela.webmidas.dom.DataPacket;

public class ClientDataset {

	private final DataPacket dataPacket;

	private final Field[] fields;

	private int row;

	public ClientDataset(DataPacket dataPacket) {
		this.dataPacket = dataPacket;
		this.fields = new Field[dataPacket.getFieldNames().size()];
		for (int i = 0; i < fields.length; i++) {
			fields[i] = new Field(this, dataPacket.getFieldNames().get(i));
		}
	}

	public int getFieldCount() {
		return fields.length;
	}

	public Field getField(int index) {
		return fields[index];
	}

	public int count() {
		return dataPacket.getRows().size();
	}

	public void first() {
		row = 0;
	}

	public void next() {
		row++;
	}

	public boolean eof() {
		return row >= count();
	}

	String getValue(String fieldName) {
		return eof() ? null : dataPacket.getRows().get(row).get(fieldName);
	}
}
