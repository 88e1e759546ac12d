/*
 * Stand-in for the ISKMM text-analysis library of the Stela KMM search (outside product, not served by any registry): how the highlighter matches.
 */
package info.iskmm.analysis.highlight;

public class TextPattern {

	/** true: every pattern is highlighted; false: only the first that occurs. */
	private boolean allPatternMatching = true;
	/** true: only whole words match. */
	private boolean fullWordMatching;
	private boolean caseSensitive;
	/** Most occurrences highlighted. */
	private int pageSize = Integer.MAX_VALUE;

	public boolean isAllPatternMatching() {
		return allPatternMatching;
	}

	public void setAllPatternMatching(boolean allPatternMatching) {
		this.allPatternMatching = allPatternMatching;
	}

	public boolean isFullWordMatching() {
		return fullWordMatching;
	}

	public void setFullWordMatching(boolean fullWordMatching) {
		this.fullWordMatching = fullWordMatching;
	}

	public boolean isCaseSensitive() {
		return caseSensitive;
	}

	public void setCaseSensitive(boolean caseSensitive) {
		this.caseSensitive = caseSensitive;
	}

	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}
}
