/*
 * Fixes the exact string results of SearchUtil's search helpers: operator translation, class
 * tokens and their inverse, accent removal and highlighted excerpts. Each assertion compares whole
 * strings, so any change to spacing or token forms shows up here.
 */
package br.com.lanroren.sider.ecm.kmm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

/**
 * Regras do SearchUtil em que a busca se apoia.
 */
public class SearchUtilTest {

	@Test
	public void operadoresSoForaDasAspasEHifensSoDentroDelas() {
		// "E", "ou" and "não" outside quotes become AND, OR and NOT, while the lowercase "e" is
		// kept. Inside the quotes, the "e" stays and "-" and ":" turn into spaces, but f-g outside
		// the quotes keeps its hyphen.
		assertEquals("e a AND \"b e c d x\" OR f-g NOT h", SearchUtil.traduzOperadores("e a E \"b e c-d:x\" ou f-g não h"));
		// An unmatched quote is dropped, and the words are kept.
		assertEquals("a b", SearchUtil.traduzOperadores("a \"b"));
		assertEquals("", SearchUtil.traduzOperadores("  "));
		assertNull(SearchUtil.traduzOperadoresOriginal(null));
	}

	@Test
	public void classesViramUmTokenCadaEVoltam() {
		// Classes are split on ";" and trimmed. Inner spaces and commas are replaced by fixed
		// letter runs so each class is one token, and destransformKmmClasses reverses this.
		assertEquals("RiokzxzqBranco AtxzxrB", SearchUtil.transformKmmClasses("  Rio Branco ; A,B "));
		assertEquals("Rio Branco A,B", SearchUtil.destransformKmmClasses("RiokzxzqBranco AtxzxrB"));
		assertEquals("xxpeticaokzxzqinicialxx xxoficioi2xx xxaxx xxbxx",
				SearchUtil.transformKmmClassesIndex("Petição Inicial ; Ofício/2 ; A-B"));
		assertEquals("", SearchUtil.transformKmmClassesIndex(null));
	}

	@Test
	public void acentosDasVogaisEHifensSaem() {
		assertEquals("Açao e Sessao Unica x y", SearchUtil.removeAcentos("Ação e Sessão Única x-y"));
		assertEquals("Sessao", SearchUtil.removeAcentos("Sessão", "x-inexistente"));
	}

	@Test
	public void trechoCentradoNasOcorrenciasEDestacado() {
		assertEquals("Paga a <span class=\"highlighter\">multa</span>.", SearchUtil.trechoPrincipal("Paga a multa.", "multa", 100));
		StringBuilder texto = new StringBuilder();
		for (int i = 0; i < 60; i++) {
			texto.append(i == 40 ? "multa e Multa " : "palavra ");
		}
		// Sixty words with the match at word 40. The 150-character excerpt is cut around the
		// occurrences, marked with "..." at both ends, and both "multa" and "Multa" are
		// highlighted.
		String trecho = SearchUtil.trechoPrincipal(texto.toString(), "a multa", 150);
		assertEquals("... palavra palavra palavra palavra palavra palavra <span class=\"highlighter\">multa</span> e "
				+ "<span class=\"highlighter\">Multa</span> palavra palavra palavra palavra palavra palavra palavra palavra "
				+ "palavra palavra ...", trecho);
		assertEquals("Paga a multa.", SearchUtil.getHighlightedText("Paga a multa.", " "));
		assertNull(SearchUtil.trechoPrincipal(null, "multa", 100));
	}
}
