/*
 * Stand-in for the ISKMM text-analysis library of the Stela KMM search (outside product, not served by any registry): one text to highlight.
 */
package info.iskmm.analysis.highlight;

public class ObjectHighlight {

	private String pattern;

	public String getPattern() {
		return pattern;
	}

	public void setPattern(String pattern) {
		this.pattern = pattern;
	}
}
