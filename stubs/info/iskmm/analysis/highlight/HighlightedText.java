/*
 * Stand-in for the ISKMM text-analysis library of the Stela KMM search (outside product, not served by any registry): a text with its matches marked.
 */
package info.iskmm.analysis.highlight;

public class HighlightedText {

	private final String text;

	public HighlightedText(String text) {
		this.text = text;
	}

	public String getText() {
		return text;
	}
}
