/*
 * Stand-in for the KMM query server of the Stela KMM search library (outside product, not served by any registry). The index of
 * an ontology is the query "prefix.sql" of ontologyconfig.properties, run on the database of "prefix.jdbc.driver", ".url",
 * ".user" and ".password": one row per indexed item, one column per grouping unit and detail (the column label is its name).
 * The filters of the request are checked on each row: SEARCH finds every term of the value at the start of a word of the text (AND, OR and NOT
 * between terms, "phrases" in quotes, stop words ignored), EQUAL_TO compares the whole text, BETWEEN two bounds; the text is
 * compared without case, accents or punctuation. The rows that pass, cut to the page asked for, are answered as a DataPacket
 * XML document with every column.
 */
package info.stela.qm;

import br.org.stela.semantic.manager.OntologyManager;
import info.iskmm.util.Util;
import info.stela.qm.request.message.RequestMessage;
import info.stela.qm.types.Operator;

import java.io.ByteArrayOutputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class JdbcQueryManager implements IQueryManager {

	private int totalCounting;

	public byte[] doRequest(RequestMessage[] requestMessages) throws Exception {
		Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		Element dataPacket = (Element) doc.appendChild(doc.createElement("DATAPACKET"));
		Element fields = (Element) dataPacket.appendChild(doc.createElement("METADATA")).appendChild(doc.createElement("FIELDS"));
		Element rowData = (Element) dataPacket.appendChild(doc.createElement("ROWDATA"));
		totalCounting = 0;
		for (RequestMessage message : requestMessages) {
			List<String> nomes = new ArrayList<String>();
			List<Map<String, String>> linhas = consulta(message.getOntologyManager(), nomes);
			if (fields.getChildNodes().getLength() == 0) {
				for (String nome : nomes) {
					((Element) fields.appendChild(doc.createElement("FIELD"))).setAttribute("attrname", nome);
				}
			}
			for (Map<String, String> linha : linhas) {
				if (avalia(message.getFilters().getItens(), new int[1], linha)) {
					totalCounting++;
					if (message.getStartPosition() < 0 || (totalCounting >= message.getStartPosition() && totalCounting <= message.getEndPosition())) {
						Element row = (Element) rowData.appendChild(doc.createElement("ROW"));
						for (Map.Entry<String, String> valor : linha.entrySet()) {
							row.setAttribute(valor.getKey(), valor.getValue());
						}
					}
				}
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		TransformerFactory.newInstance().newTransformer().transform(new DOMSource(doc), new StreamResult(out));
		return out.toByteArray();
	}

	public int getTotalCounting() {
		return totalCounting;
	}

	public void close() {
	}

	private static List<Map<String, String>> consulta(OntologyManager ontologia, List<String> nomes) throws Exception {
		if (ontologia.getProperty("jdbc.driver") != null) {
			Class.forName(ontologia.getProperty("jdbc.driver"));
		}
		List<Map<String, String>> linhas = new ArrayList<Map<String, String>>();
		try (Connection con = DriverManager.getConnection(ontologia.getProperty("jdbc.url"), ontologia.getProperty("jdbc.user"),
				ontologia.getProperty("jdbc.password"));
				ResultSet rs = con.createStatement().executeQuery(ontologia.getProperty("sql"))) {
			ResultSetMetaData md = rs.getMetaData();
			for (int i = 1; i <= md.getColumnCount(); i++) {
				nomes.add(md.getColumnLabel(i));
			}
			while (rs.next()) {
				Map<String, String> linha = new HashMap<String, String>();
				for (int i = 1; i <= nomes.size(); i++) {
					if (rs.getString(i) != null) {
						linha.put(nomes.get(i - 1), rs.getString(i));
					}
				}
				linhas.add(linha);
			}
		}
		return linhas;
	}

	/**
	 * Checks the items from pos up to the ")" that closes them, left to right; a filter's logical operator joins it to the next
	 * item (AND when it has none).
	 */
	private static boolean avalia(List<Object> itens, int[] pos, Map<String, String> linha) {
		Boolean resultado = null;
		Operator.LogicalOperator juncao = null;
		while (pos[0] < itens.size()) {
			Object item = itens.get(pos[0]++);
			if (")".equals(item)) {
				break;
			}
			boolean valor;
			Operator.LogicalOperator proxima = null;
			if ("(".equals(item)) {
				valor = avalia(itens, pos, linha);
			} else {
				Object[] filtro = (Object[]) item;
				valor = confere(linha.get(filtro[0]), (Operator.RelationalOperator) filtro[1], (Object[]) filtro[3]);
				proxima = (Operator.LogicalOperator) filtro[2];
			}
			resultado = resultado == null ? valor : juncao == Operator.LogicalOperator.OR ? resultado || valor : resultado && valor;
			juncao = proxima;
		}
		return resultado == null || resultado;
	}

	private static boolean confere(String texto, Operator.RelationalOperator operador, Object[] valores) {
		if (texto == null) {
			return false;
		}
		if (operador == Operator.RelationalOperator.BETWEEN) {
			return texto.compareTo(valores[0].toString()) >= 0 && texto.compareTo(valores[1].toString()) <= 0;
		}
		String normal = " " + normaliza(texto) + " ";
		if (operador == Operator.RelationalOperator.EQUAL_TO) {
			return normal.trim().equals(normaliza(valores[0].toString()));
		}
		// SEARCH: OR between groups of terms that must all be found
		boolean achou = false;
		boolean grupo = true;
		boolean nega = false;
		for (String termo : Util.splitSearchTerms(valores[0].toString())) {
			if (termo.equals("OR")) {
				achou |= grupo;
				grupo = true;
			} else if (termo.equals("NOT")) {
				nega = true;
			} else if (!termo.equals("AND") && !Util.isStopWord(termo)) {
				grupo &= normal.contains(" " + normaliza(termo)) != nega;
				nega = false;
			}
		}
		return achou || grupo;
	}

	/** Lower case, no accents, punctuation as single blanks. */
	private static String normaliza(String texto) {
		return Normalizer.normalize(texto, Normalizer.Form.NFD).replaceAll("\\p{M}", "").toLowerCase()
				.replaceAll("[^\\p{Alnum}]+", " ").trim();
	}
}
