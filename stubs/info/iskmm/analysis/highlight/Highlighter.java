/*
 * Stand-in for the ISKMM text-analysis library of the Stela KMM search (outside product, not served by any registry): wraps each match in &lt;span class="style"&gt;.
 */
package info.iskmm.analysis.highlight;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Highlighter {

	private String style = "highlight";

	public void setStyle(String style) {
		this.style = style;
	}

	public HighlightedText highlight(String text, List<ObjectHighlight> patterns, TextPattern textPattern) {
		StringBuilder regex = new StringBuilder();
		for (ObjectHighlight oh : patterns) {
			regex.append(regex.length() == 0 ? "" : "|").append(Pattern.quote(oh.getPattern()));
		}
		if (regex.length() == 0) {
			return new HighlightedText(text);
		}
		String expr = textPattern.isFullWordMatching() ? "\\b(?:" + regex + ")\\b" : "(?:" + regex + ")";
		int flags = textPattern.isCaseSensitive() ? 0 : Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE;
		Matcher m = Pattern.compile(expr, flags).matcher(text);
		StringBuffer result = new StringBuffer();
		String primeiro = null;
		int marcados = 0;
		while (m.find() && marcados < textPattern.getPageSize()) {
			if (primeiro == null) {
				primeiro = m.group();
			}
			if (textPattern.isAllPatternMatching() || m.group().equalsIgnoreCase(primeiro)) {
				m.appendReplacement(result, Matcher.quoteReplacement("<span class=\"" + style + "\">" + m.group() + "</span>"));
				marcados++;
			}
		}
		m.appendTail(result);
		return new HighlightedText(result.toString());
	}
}
