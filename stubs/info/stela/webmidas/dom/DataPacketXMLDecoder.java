/*
 * Stand-in for the Stela KMM search library (outside product, not served by any registry): reads a data packet in the MIDAS XML form,
 * DATAPACKET/METADATA/FIELDS/FIELD[@attrname] and DATAPACKET/ROWDATA/ROW[@field=value].
 */
package info.stela.webmidas.dom;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class DataPacketXMLDecoder {

	public static DataPacket decode(InputStream in) throws Exception {
		Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
		DataPacket dp = new DataPacket();
		NodeList fields = doc.getElementsByTagName("FIELD");
		for (int i = 0; i < fields.getLength(); i++) {
			dp.getFieldNames().add(((Element) fields.item(i)).getAttribute("attrname"));
		}
		NodeList rows = doc.getElementsByTagName("ROW");
		for (int i = 0; i < rows.getLength(); i++) {
			Element row = (Element) rows.item(i);
			Map<String, String> values = new HashMap<String, String>();
			for (String name : dp.getFieldNames()) {
				if (row.hasAttribute(name)) {
					values.put(name, row.getAttribute(name));
				}
			}
			dp.getRows().add(values);
		}
		return dp;
	}
}
