package br.com.lanroren.oo.sptags;

import br.com.lanroren.oo.formatador.FormatadorSPOO;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.commons.beanutils.PropertyUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.Text;
import org.xml.sax.SAXException;

/**
 * Mescla o content.xml de um documento ODT. Tags, no texto do documento:
 * <ul>
 * <li><code>#{variavel}#</code>: o valor da variavel; <code>#{a.b}#</code> le a propriedade (ou chave de Map) b de a;</li>
 * <li><code>#{variavel|mascara}#</code> ou <code>#{variavel|mascara:argumento}#</code>: o valor passado ao formatador
 * da mascara, que e um {@link FormatadorSPOO} ou um <code>Object[] {funcao, instancia}</code> cuja funcao e chamada
 * por reflexao com o valor (e o argumento, quando a funcao recebe dois);</li>
 * <li><code>#{:para_cada item em lista}#</code> ... <code>#{:fim_para_cada}#</code>: repete o trecho entre as duas
 * tags para cada item da lista. Se a tag esta sozinha em um paragrafo (ou linha de tabela), o paragrafo sai e se
 * repetem os paragrafos (linhas) entre elas.</li>
 * </ul>
 * Uma variavel que nao foi informada fica no documento como esta. O stream de saida nao e fechado.
 */
public class ProcessadorContentXML {

	private static final Pattern TAG = Pattern.compile("#\\{([^}]*)\\}#");
	private static final Pattern PARA_CADA = Pattern.compile("#\\{:para_cada\\s+([^\\s}]+)\\s+em\\s+([^\\s}]+)\\s*\\}#");
	private static final Pattern FIM_PARA_CADA = Pattern.compile("#\\{:fim_para_cada\\s*\\}#");
	private static final Pattern DIRETIVA = Pattern.compile(PARA_CADA.pattern() + "|" + FIM_PARA_CADA.pattern());

	private InputStream contentXml;
	private OutputStream out;
	private Map<String, Object> variaveis;
	private Map<String, Object> formatadores;

	public ProcessadorContentXML(InputStream contentXml, OutputStream out, Map<String, Object> variaveis,
			Map<String, Object> formatadores) {
		this.contentXml = contentXml;
		this.out = out;
		this.variaveis = variaveis;
		this.formatadores = formatadores == null ? new HashMap<String, Object>() : formatadores;
	}

	public void start() throws IOException, SAXException {
		try {
			DocumentBuilderFactory fabrica = DocumentBuilderFactory.newInstance();
			fabrica.setNamespaceAware(true);
			Document doc = fabrica.newDocumentBuilder().parse(contentXml);
			separeDiretivas(doc);
			processeFilhos(doc.getDocumentElement(), variaveis);
			TransformerFactory.newInstance().newTransformer().transform(new DOMSource(doc), new StreamResult(out));
		} catch (ParserConfigurationException e) {
			throw new IOException(e);
		} catch (TransformerException e) {
			throw new IOException(e);
		}
	}

	/** Deixa cada tag de para_cada / fim_para_cada em um no de texto so dela. */
	private void separeDiretivas(Node no) {
		if (no.getNodeType() == Node.TEXT_NODE) {
			Text texto = (Text) no;
			Matcher m = DIRETIVA.matcher(texto.getData());
			if (m.find()) {
				if (m.start() > 0) {
					separeDiretivas(texto.splitText(m.start()));
				} else if (m.end() < texto.getLength()) {
					separeDiretivas(texto.splitText(m.end()));
				}
			}
			return;
		}
		for (Node filho : filhos(no)) {
			separeDiretivas(filho);
		}
	}

	private void processeFilhos(Node pai, Map<String, Object> escopo) throws SAXException {
		processeLista(pai, filhos(pai), escopo);
	}

	/** Processa nos irmaos, filhos de pai, em sequencia. */
	private void processeLista(Node pai, List<Node> filhos, Map<String, Object> escopo) throws SAXException {
		for (int i = 0; i < filhos.size(); i++) {
			Node inicio = filhos.get(i);
			if (saldo(inicio) <= 0) {
				processeNo(inicio, escopo);
				continue;
			}
			// o para_cada aberto neste filho fecha no filho j
			int j = i, soma = 0;
			while ((soma += saldo(filhos.get(j))) > 0) {
				if (++j == filhos.size()) {
					throw new SAXException("#{:para_cada}# sem #{:fim_para_cada}#");
				}
			}
			Node fim = filhos.get(j);
			Matcher m = PARA_CADA.matcher(retireDiretiva(inicio, pai, PARA_CADA, true));
			m.matches();
			List<Node> trecho = filhos.subList(i + 1, j);
			for (Object item : itens(resolva(m.group(2), escopo))) {
				Map<String, Object> escopoItem = new HashMap<String, Object>(escopo);
				escopoItem.put(m.group(1), item);
				List<Node> copias = new ArrayList<Node>();
				for (Node no : trecho) {
					copias.add(pai.insertBefore(no.cloneNode(true), fim));
				}
				processeLista(pai, copias, escopoItem);
			}
			for (Node no : trecho) {
				pai.removeChild(no);
			}
			retireDiretiva(fim, pai, FIM_PARA_CADA, false);
			if (inicio.getParentNode() == pai) {
				processeNo(inicio, escopo);
			}
			if (fim.getParentNode() == pai) {
				processeNo(fim, escopo);
			}
			i = j;
		}
	}

	private void processeNo(Node no, Map<String, Object> escopo) throws SAXException {
		if (no.getNodeType() == Node.TEXT_NODE) {
			substitua((Text) no, escopo);
		} else if (no.getNodeType() == Node.ELEMENT_NODE) {
			processeFilhos(no, escopo);
		}
	}

	private void substitua(Text texto, Map<String, Object> escopo) throws SAXException {
		Matcher m = TAG.matcher(texto.getData());
		StringBuffer b = new StringBuffer();
		while (m.find()) {
			String valor = m.group(1).startsWith(":") ? m.group() : formate(m.group(1), escopo);
			m.appendReplacement(b, Matcher.quoteReplacement(valor == null ? m.group() : valor));
		}
		m.appendTail(b);
		texto.setData(b.toString());
	}

	/** O texto da tag, ou null se a variavel nao foi informada. */
	private String formate(String tag, Map<String, Object> escopo) throws SAXException {
		int barra = tag.indexOf('|');
		String expressao = (barra < 0 ? tag : tag.substring(0, barra)).trim();
		if (!informada(expressao, escopo)) {
			return null;
		}
		Object valor = resolva(expressao, escopo);
		if (barra < 0) {
			return valor == null ? "" : valor.toString();
		}
		String mascara = tag.substring(barra + 1).trim();
		String argumento = null;
		int doisPontos = mascara.indexOf(':');
		if (doisPontos >= 0) {
			argumento = mascara.substring(doisPontos + 1);
			mascara = mascara.substring(0, doisPontos);
		}
		Object formatador = formatadores.get(mascara);
		if (formatador instanceof FormatadorSPOO) {
			return ((FormatadorSPOO) formatador).format(valor, mascara);
		}
		if (!(formatador instanceof Object[])) {
			throw new SAXException("Formatador nao encontrado: " + mascara);
		}
		Object[] funcao = (Object[]) formatador;
		try {
			for (Method metodo : funcao[1].getClass().getMethods()) {
				if (metodo.getName().equals(funcao[0]) && metodo.getParameterTypes().length == 1) {
					return String.valueOf(metodo.invoke(funcao[1], valor));
				}
				if (metodo.getName().equals(funcao[0]) && metodo.getParameterTypes().length == 2) {
					return String.valueOf(metodo.invoke(funcao[1], valor, argumento));
				}
			}
		} catch (Exception e) {
			throw new SAXException("Erro ao formatar " + tag, e);
		}
		throw new SAXException("Funcao " + funcao[0] + " nao encontrada para a mascara " + mascara);
	}

	private boolean informada(String expressao, Map<String, Object> escopo) {
		int ponto = expressao.indexOf('.');
		return escopo.containsKey(expressao) || (ponto > 0 && escopo.containsKey(expressao.substring(0, ponto)));
	}

	/** "a.b.c": a variavel "a.b.c", ou a propriedade b.c da variavel a. */
	private Object resolva(String expressao, Map<String, Object> escopo) throws SAXException {
		if (escopo.containsKey(expressao) || expressao.indexOf('.') < 0) {
			return escopo.get(expressao);
		}
		int ponto = expressao.indexOf('.');
		Object base = escopo.get(expressao.substring(0, ponto));
		try {
			return base == null ? null : PropertyUtils.getProperty(base, expressao.substring(ponto + 1));
		} catch (Exception e) {
			throw new SAXException("Erro ao ler " + expressao, e);
		}
	}

	private Collection<?> itens(Object lista) {
		if (lista == null) {
			return new ArrayList<Object>();
		}
		if (lista.getClass().isArray()) {
			List<Object> itens = new ArrayList<Object>();
			for (int i = 0; i < Array.getLength(lista); i++) {
				itens.add(Array.get(lista, i));
			}
			return itens;
		}
		return lista instanceof Collection ? (Collection<?>) lista : Arrays.asList(lista);
	}

	/** Tags para_cada menos tags fim_para_cada no no. */
	private int saldo(Node no) {
		if (no.getNodeType() == Node.TEXT_NODE) {
			String s = no.getNodeValue();
			return (PARA_CADA.matcher(s).matches() ? 1 : 0) - (FIM_PARA_CADA.matcher(s).matches() ? 1 : 0);
		}
		int saldo = 0;
		for (Node filho : filhos(no)) {
			saldo += saldo(filho);
		}
		return saldo;
	}

	/**
	 * Tira do no a ultima (ou primeira) tag do tipo e devolve o texto dela. O no sai do pai se nao
	 * lhe sobra texto.
	 */
	private String retireDiretiva(Node no, Node pai, Pattern tipo, boolean ultima) {
		Text achado = null;
		List<Node> pendentes = new ArrayList<Node>(Arrays.asList(no));
		while (!pendentes.isEmpty() && (achado == null || ultima)) {
			Node n = pendentes.remove(0);
			if (n.getNodeType() == Node.TEXT_NODE && tipo.matcher(n.getNodeValue()).matches()) {
				achado = (Text) n;
			}
			pendentes.addAll(0, filhos(n));
		}
		String diretiva = achado.getData();
		achado.setData("");
		if (no.getTextContent().trim().isEmpty()) {
			pai.removeChild(no);
		}
		return diretiva;
	}

	private List<Node> filhos(Node no) {
		List<Node> filhos = new ArrayList<Node>();
		for (Node f = no.getFirstChild(); f != null; f = f.getNextSibling()) {
			filhos.add(f);
		}
		return filhos;
	}
}
