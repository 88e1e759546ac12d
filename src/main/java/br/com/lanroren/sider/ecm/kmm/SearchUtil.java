/*
 * Prepares search input and result excerpts. It turns Portuguese connectives outside quotes into
 * boolean operators. It cuts long content to the window where search terms cluster and highlights
 * it. It encodes field classes as single tokens for indexing. transformKmmClasses and
 * destransformKmmClasses swap spaces and commas for marker strings and back, and
 * transformKmmClassesIndex adds accent removal and "xx" word delimiters.
 */
package br.com.lanroren.sider.ecm.kmm;

import info.iskmm.analysis.highlight.HighlightedText;
import info.iskmm.analysis.highlight.Highlighter;
import info.iskmm.analysis.highlight.ObjectHighlight;
import info.iskmm.analysis.highlight.TextPattern;
import info.iskmm.util.Util;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SearchUtil {

	/**
	 * Operators are translated on the raw text first; hyphens and colons inside quotes are blanked
	 * afterwards, so a quoted "e" stays a literal word.
	 */
	public static String traduzOperadores(String busca) {
		String result = traduzOperadoresOriginal(busca);
		if (result != null) result = limpaCaracteresTextoEntreAspas(result);
		return result;
	}

	/**
	 * Group 1 is a closed quoted phrase and group 2 any run without quotes; an unpaired quote
	 * matches neither and is dropped from the output.
	 */
	private static Pattern patternSearchExprLimpaHifen = Pattern.compile("([\"][^\"]+[\"])|([^\"]+)");
	
	public static String limpaCaracteresTextoEntreAspas(String str) {
		Matcher matcher = patternSearchExprLimpaHifen.matcher(str);
		StringBuilder result = new StringBuilder();
		while (matcher.find()) {
			String g1 = matcher.group(1);
			String g2 = matcher.group(2);

			if (g1!= null) {
				g1 = g1.replaceAll("[-:]", " ");
				result.append(g1);
			} else {
				result.append(g2);
			}
		}
		return result.toString();
	}
	
	/**
	 * Walks from quote to quote, toggling substitui, so only text outside quotes goes through
	 * traduz. Example: a e "b e c" ou d becomes a AND "b e c" OR d.
	 */
	public static String traduzOperadoresOriginal(String busca) {
		if (busca == null) {
			return null;
		} 
		if (busca.trim().equals("")) {
			return "";
		}
		int index = 0;
		int index2;
		boolean substitui = true;
		StringBuilder b = new StringBuilder();
		while ((index2 = busca.indexOf('"', index)) != -1) {
			if (substitui) {
				b.append(traduz(busca.substring(index, index2+1)));
			} else {
				b.append(busca.substring(index, index2+1));
			}
			index = index2 + 1;
			substitui = !substitui;
		}
		b.append(traduz(busca.substring(index)));
		return b.toString();
	}
	
	/**
	 * A word must have a space on each side, so one at the very start or end of a segment stays
	 * untranslated; only all-lowercase or all-uppercase forms match, so "Não" is left alone.
	 */
	private static String traduz(String str) {
		str = str.replaceAll(" (e|E) ", " AND ");
		str = str.replaceAll(" (ou|OU) ", " OR ");
		str = str.replaceAll("( n(a|ã)o )|( N(A|Ã)O )", " NOT ");
		return str;
	}
	
	/**
	 * Returns the text unchanged when the search is blank or highlighting throws; on success the
	 * text is trimmed before it is highlighted.
	 */
	public static String getHighlightedText(String text, String searchedText) {
		if ( searchedText == null || "".equals(searchedText.trim())) {
			return text;
		}
		
		try {
			List<ObjectHighlight> parameters = getParameters(searchedText.trim());

			TextPattern textPattern = factoryTextPattern();
			Highlighter highlighter = new Highlighter();
			highlighter.setStyle("highlighter");
			HighlightedText htext = highlighter.highlight(text.trim(), parameters , textPattern);
			return htext.getText();
		} catch(Exception e) {
			e.printStackTrace();
		}
		return text;
	}

    private static List<ObjectHighlight> getParameters(String searchedText) throws Exception { 
        List<ObjectHighlight> parameters = new ArrayList<ObjectHighlight>();
        //remove todos os stopwords
        List<String> terms =  Util.splitSearchTerms(searchedText.trim());
        
        int size = terms.size();
        String term = "";
        ObjectHighlight oh = null;
        for (int idx = 0; idx<size; idx++) {
            term = terms.get(idx);
            if (Util.isStopWord(term)) {
                continue;
            }
            oh = new ObjectHighlight();
            oh.setPattern(terms.get(idx));
            parameters.add(oh);
        }
        return parameters;
        
    } 

    //cria a configuracoes necessarias para o metodo busca.
    private static TextPattern factoryTextPattern() throws Exception {
         TextPattern textPattern = new TextPattern();
         textPattern.setAllPatternMatching(true);
         textPattern.setFullWordMatching(false);
         textPattern.setCaseSensitive(false);
         textPattern.setPageSize(50);
         return textPattern;
     }	
     
 	/**
 	 * Content of at most maxChar characters is highlighted whole. Longer content is cut around the
 	 * spot where search terms cluster, with "..." marking each cut end. Null content gives null.
 	 * If the cutting throws, the text is highlighted as far as it was cut.
 	 */
 	public static String trechoPrincipal(String conteudo, String busca, int maxChar) {
 		if (conteudo != null) {
 			if (conteudo.length() <= maxChar) {
 				return getHighlightedText(conteudo, busca);
			}
 			int PADDING = 50;
 			try {
 				// Only line breaks are replaced, one character for one, so indexes found in this
 				// copy still point into conteudo.
 				String conteudoBusca = getConteudoParaBusca(conteudo);
 				ArrayList<String> termos = getTermos(busca);
 				ArrayList<Integer> ocorrencias = getOcorrencias(conteudoBusca,termos);
 				// Occurrences are counted over a span of maxChar - 100 characters; with maxChar
 				// 300, the 200-character span holding the most hits wins.
 				int melhorIndice = getMelhorIndice(ocorrencias, maxChar - 100);
 				int inicio = 0;
 				int fim = conteudo.length();

 				// The start moves only when the best spot lies more than PADDING characters in,
 				// and the cut begins at the first space at or after 50 characters before that
 				// spot.
 				if (melhorIndice - PADDING > 0) {
 					inicio = conteudo.indexOf(' ', melhorIndice - PADDING);
 					//Pode acontecer de melhorIndice ser perto do fim do conteudo
 					
 					if (inicio + maxChar > conteudo.length()) {
 						// Near the end, start maxChar - 3 chars before the end so the "..." prefix
 						// still fits. Example: length 1000 and maxChar 300 gives a search from
 						// 703.
 						inicio  = conteudo.indexOf(' ', conteudo.length() - maxChar + 3);   //Tem que considerar o tamanho de  "..."
 					} 
 					
 					conteudo = "..." + conteudo.substring(inicio);

 				}
 				// Cuts at the last space within the first maxChar characters, or at exactly
 				// maxChar when there is none, then appends " ...".
 				if (conteudo.length() > maxChar) {
 					fim = conteudo.substring(0, maxChar).lastIndexOf(' ');
 					if (fim < 0) fim = maxChar;
 					conteudo = conteudo.substring(0, fim) + " ...";
 				}
 			} catch (OutOfMemoryError err) {
 				System.out.println("OutOfMemory - busca: " + busca + " , conteudo: " + conteudo);
 			} catch (Exception e) {
 				e.printStackTrace();
 			}
 			return getHighlightedText(conteudo, busca);
 		} else {
 			return null;
 		}
 	}

 	private static String getConteudoParaBusca(String conteudo) {
 		String result = conteudo.toLowerCase().replace(" \n", "  ").replace("\n ", "  ").replace("\n", " ");
  		return result;
 	}
 
 	private static ArrayList<String> getTermos(String busca) {
 		ArrayList<String> result = new ArrayList<String>();
 		try {
			List<String> terms = Util.splitSearchTerms(busca.toLowerCase().trim());
			for(String term: terms) {
				if (!Util.isStopWord(term)) {
					result.add(term);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
 		return result;
 	}

 	/**
 	 * Matches may overlap, since each search resumes one character after the last hit; the indexes
 	 * are grouped by term, not sorted.
 	 */
 	private static ArrayList<Integer> getOcorrencias(String conteudo, ArrayList<String> termos) {
 		ArrayList<Integer> result = new ArrayList<Integer>();
 		for(String termo : termos) {
 			int indice;
 			int inicio = 0;
 			while ((indice = conteudo.indexOf(termo, inicio)) != -1) {
 				result.add(indice);
 				inicio = indice + 1;
 			}
 		}
 		return result;
 	}
 	
 	/**
 	 * For each occurrence, counts the occurrences in [indice, indice + nMaxCaracteres) and keeps
 	 * the first one with the highest count. Example: 10, 50, 400 with a window of 200 give counts
 	 * 2, 1, 1, so 10 wins. With no occurrences it returns 0.
 	 */
 	private static int getMelhorIndice(ArrayList<Integer> ocorrencias, int nMaxCaracteres) {
 		int maiorCount = 0;
 		int melhorIndice = 0;
 		for(int i = 0; i < ocorrencias.size(); i++) {
 			int indice = ocorrencias.get(i);
 			int count = 0;
 			for(int j = 0; j < ocorrencias.size(); j++) {
 				if (ocorrencias.get(j) >= indice && ocorrencias.get(j) < indice + nMaxCaracteres) {
 					count++;
 				}
 			}
 			if (count > maiorCount) {
 				maiorCount = count;
 				melhorIndice = indice;
 			}
 		}
 		return melhorIndice;
 	}

	
	/**
	 * A " ; " separator becomes the single space between classes, while spaces and commas inside a
	 * class become marker strings. Example: "a b ; c,d" becomes "akzxzqb ctxzxrd".
	 */
	public static String transformKmmClasses(String str) {
		String result = null;
		
		if (str != null) {
			result = str.trim();
			// Trata Classes
			result = result.replaceAll(" ; ", "x;z");
			result = result.replaceAll("[ ]", "kzxzq");
			result = result.replaceAll("[,]", "txzxr");
			// Restaura ;
			result = result.replaceAll("x[;]z", " ");
		}
		return result;
	}

	
	public static String transformKmmClassesIndex(String str) {
		return transformKmmClassesIndex(str, null);
	}

	/**
	 * Each class becomes one lowercase token wrapped in "xx", and any remaining non-word character
	 * becomes "i". Example: "Ação ; b" gives "xxacaoxx xxbxx". A hyphen is turned into a space by
	 * removeAcentos and so splits a class into two tokens.
	 */
	public static String transformKmmClassesIndex(String str, String encode) {
		String result = "";
		if (str != null) {
			try {
				result = SearchUtil.transformKmmClasses(str);
				result = removeAcentos(result, encode).toLowerCase();
				result = result.replaceAll("[ç]", "c");
				result = "xx" + result.replaceAll("[ ]", "xx xx") + "xx";
				String[] x = result.split(" ");
				StringBuilder res = new StringBuilder();
				boolean first = true;
				for(String value: x) {
					if (first) {
						first = false;
					} else {
						res.append(" ");
					}
					res.append(value.replaceAll("\\W","i"));
				}
				result = res.toString();
			} catch(RuntimeException ex) {
				ex.printStackTrace();
				throw ex;
			}		
		}
		return result;
	}
	
	/**
	 * Undoes only the marker strings; accents and the "xx" wrappers of the index form are not
	 * restored.
	 */
	public static String destransformKmmClasses(String strTransformada) {
		String result = null;
		if (strTransformada != null) {
			result = strTransformada.replaceAll("kzxzq", " ");
			result = result.replaceAll("txzxr", ",");
		}
		return result;
	}
	
	/**
	 * Turns hyphens into spaces, can reinterpret the text's default-charset bytes as encode, then
	 * maps the listed acute, circumflex, tilde and grave vowels to plain ones. ç and diaeresis are
	 * left as they are. An unsupported encode is only printed.
	 */
	public static String removeAcentos(String str, String encode) {
		if (str != null) {
			
			str = str.replaceAll("\\-"," ");
			
			if (encode != null) {
				String encoded = null;
				try {
					encoded = new String(str.getBytes(), encode);
					str = encoded;
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
			
			
			str = str.replaceAll("[áâãà]", "a");
			str = str.replaceAll("[ÁÂÃÀ]", "A");
			str = str.replaceAll("[éêè]", "e");
			str = str.replaceAll("[ÉÊÈ]", "E");
			str = str.replaceAll("[íîì]", "i");
			str = str.replaceAll("[ÍÎÌ]", "I");
			str = str.replaceAll("[óôõò]", "o");
			str = str.replaceAll("[ÓÔÕÒ]", "O");
			str = str.replaceAll("[úûù]", "u");
			str = str.replaceAll("[ÚÛÙ]", "U");
		}
		return str;
	}
	
	public static String removeAcentos(String str) {
		return removeAcentos(str, null);
	}	 	
}
