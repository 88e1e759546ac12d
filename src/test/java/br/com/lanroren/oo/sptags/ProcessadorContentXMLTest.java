/*
 * Checks the merger that reads an ODF content.xml stream, replaces #{...}# tags with values from a
 * variable map and writes the result to an output stream. Each test passes only a body fragment to
 * mescle, which wraps it in a minimal document, runs ProcessadorContentXML and cuts back out what
 * lies between the office:text tags, so the assertions compare only the merged body. The cases
 * cover nested loops in paragraphs and table rows, dotted property paths, formatters called by
 * reflection or through FormatadorSPOO, and tags whose variable is missing. They also check that
 * an unclosed loop or an unknown mask ends in a SAXException.
 */
package br.com.lanroren.oo.sptags;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import br.com.lanroren.oo.formatador.FormatadorSPOO;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.xml.sax.SAXException;

public class ProcessadorContentXMLTest {

	/**
	 * The prefixed office, text and table elements in every fragment need these declarations to
	 * parse as namespaced XML.
	 */
	private static final String NS = "xmlns:office=\"urn:oasis:names:tc:opendocument:xmlns:office:1.0\" "
			+ "xmlns:text=\"urn:oasis:names:tc:opendocument:xmlns:text:1.0\" "
			+ "xmlns:table=\"urn:oasis:names:tc:opendocument:xmlns:table:1.0\"";

	private static String mescle(String corpo, Map<String, Object> variaveis, Map<String, Object> formatadores)
			throws Exception {
		// The body sits inside office:body/office:text, the same nesting a real content.xml has.
		String xml = "<office:document-content " + NS + "><office:body><office:text>" + corpo
				+ "</office:text></office:body></office:document-content>";
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// The output stream is read right after start() returns, so the test relies on the whole
		// document being written by then.
		new ProcessadorContentXML(new ByteArrayInputStream(xml.getBytes("UTF-8")), out, variaveis, formatadores).start();
		String s = out.toString("UTF-8");
		// 13 is the length of "<office:text>", so the substring begins just after the opening tag;
		// both indexes are found only if the output keeps the office prefix and writes a separate
		// closing tag.
		return s.substring(s.indexOf("<office:text>") + 13, s.indexOf("</office:text>"));
	}

	/**
	 * Builds a map with "nome" and a "filhos" array; item("b") gives an empty array, so a loop
	 * over b's children produces nothing.
	 */
	private static Map<String, Object> item(String nome, Object... filhos) {
		Map<String, Object> m = new HashMap<String, Object>();
		m.put("nome", nome);
		m.put("filhos", filhos);
		return m;
	}

	/** Lacos aninhados em paragrafos e linhas de tabela, laco dentro de um paragrafo, e caminhos a.b. */
	@Test
	public void repeteTrechosAninhadosEResolvePropriedades() throws Exception {
		Map<String, Object> v = new HashMap<String, Object>();
		// The list is stored under the literal key "pedido.itens", while "cliente" is a map
		// reached through cliente.nome; the expected output shows that both forms resolve.
		v.put("pedido.itens", Arrays.asList(item("a", "x", "y"), item("b")));
		v.put("cliente", item("Ana"));

		// Paragraphs that hold only a loop marker disappear from the output. The loop inside a
		// paragraph repeats only the text between its markers, so item a yields "a: [x][y]" and
		// item b yields "b: ". In the table the marker rows vanish and the middle row is repeated
		// once for each item.
		String r = mescle("<text:p>#{cliente.nome}#</text:p>"
				+ "<text:p>#{:para_cada i em pedido.itens}#</text:p>"
				+ "<text:p>#{i.nome}#: #{:para_cada f em i.filhos}#[#{f}#]#{:fim_para_cada}#</text:p>"
				+ "<text:p>#{:fim_para_cada}#</text:p>"
				+ "<table:table><table:table-row><table:table-cell><text:p>#{:para_cada i em pedido.itens}#</text:p></table:table-cell></table:table-row>"
				+ "<table:table-row><table:table-cell><text:p>#{i.nome}#</text:p></table:table-cell></table:table-row>"
				+ "<table:table-row><table:table-cell><text:p>#{:fim_para_cada}#</text:p></table:table-cell></table:table-row></table:table>",
				v, null);

		String linha = "<table:table-row><table:table-cell><text:p>%s</text:p></table:table-cell></table:table-row>";
		assertEquals("<text:p>Ana</text:p><text:p>a: [x][y]</text:p><text:p>b: </text:p><table:table>"
				+ String.format(linha, "a") + String.format(linha, "b") + "</table:table>", r);
	}

	/** Formatador por reflexao (com e sem argumento), FormatadorSPOO, e variavel nao informada. */
	@Test
	public void formataPelaMascaraEMantemTagSemVariavel() throws Exception {
		Map<String, Object> formatadores = new HashMap<String, Object>();
		// A formatter given as {method name, target} is called by reflection: #{nome|repete:3}#
		// becomes this.repete("ana", "3").
		formatadores.put("repete", new Object[] { "repete", this });
		// In the expected output "moeda=10", format receives the formatter key "moeda" as its mask
		// when the tag has no ":argument".
		formatadores.put("moeda", new FormatadorSPOO() {
			public String format(Object valor, String mascara) {
				return mascara + "=" + valor;
			}

			public void setMascaras(Map<String, String> mascaras) {
			}

			public Map<String, String> getMascaras() {
				return null;
			}
		});
		Map<String, Object> v = new HashMap<String, Object>();
		v.put("nome", "ana");
		v.put("valor", 10);

		// "outro" has no entry in v, so its tag is written back unchanged rather than emptied.
		assertEquals("<text:p>ana-ana-ana moeda=10 #{outro}#</text:p>",
				mescle("<text:p>#{nome|repete:3}# #{valor|moeda}# #{outro}#</text:p>", v, formatadores));
	}

	/**
	 * Worked example: ("ana", "3") loops for i = 1 and 2 and appends "-ana" each time, giving
	 * "ana-ana-ana". Any count of 1 or less returns the value alone.
	 */
	public String repete(Object valor, String vezes) {
		StringBuilder b = new StringBuilder(valor.toString());
		for (int i = 1; i < Integer.parseInt(vezes); i++) {
			b.append('-').append(valor);
		}
		return b.toString();
	}

	@Test
	public void recusaLacoSemFimEMascaraDesconhecida() throws Exception {
		Map<String, Object> v = new HashMap<String, Object>();
		v.put("l", Arrays.asList(1));
		// The first body opens a loop with no :fim_para_cada. The second asks for the mask
		// "nenhuma", and the formatter map is null.
		for (String corpo : new String[] { "<text:p>#{:para_cada x em l}#</text:p><text:p>#{x}#</text:p>",
				"<text:p>#{l|nenhuma}#</text:p>" }) {
			try {
				mescle(corpo, v, null);
				// This line is reached only if no exception was thrown; putting the body in the
				// message shows which case failed. Exceptions other than SAXException are not
				// caught and fail the test.
				fail(corpo);
			} catch (SAXException e) {
				// esperado
			}
		}
	}
}
