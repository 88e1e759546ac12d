/*
 * Stand-in for the Stela KMM search library (outside product, not served by any registry): the operators of a search filter.
 */
package info.stela.qm.types;

public class Operator {

	public enum RelationalOperator {
		SEARCH, EQUAL_TO, BETWEEN
	}

	public enum LogicalOperator {
		OR, AND
	}
}
