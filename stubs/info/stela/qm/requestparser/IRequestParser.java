/*
 * Stand-in for the Stela KMM search library (outside product, not served by any registry): builds the request messages of a search.
 */
package info.stela.qm.requestparser;

import br.org.stela.semantic.exception.SemanticException;
import info.stela.qm.exception.RequestParserException;
import info.stela.qm.request.message.RequestMessage;
import info.stela.qm.types.Operator;

public interface IRequestParser {

	void addDetails(String details) throws SemanticException, RequestParserException;

	void addThemeUnit(String theme, String themeUnit) throws SemanticException, RequestParserException;

	void openBracket() throws SemanticException, RequestParserException;

	void closeBracket() throws SemanticException, RequestParserException;

	void addFilter(String field, Operator.RelationalOperator relational, Object[] values)
			throws SemanticException, RequestParserException;

	void addFilter(String field, Operator.RelationalOperator relational, Operator.LogicalOperator logical,
			Object[] values) throws SemanticException, RequestParserException;

	void setStartPosition(int start);

	void setEndPosition(int end);

	RequestMessage[] getRequestMessages();
}
