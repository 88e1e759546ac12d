/*
 * Stand-in for the Stela KMM search library (outside product, not served by any registry): builds one request message over an ontology; brackets must balance.
 */
package info.stela.qm.requestparser;

import br.org.stela.semantic.exception.SemanticException;
import br.org.stela.semantic.manager.OntologyManager;
import info.stela.qm.exception.RequestParserException;
import info.stela.qm.request.message.RequestMessage;
import info.stela.qm.types.Operator;

public class OntoRequestParser implements IRequestParser {

	private final RequestMessage message;

	private int brackets;

	public OntoRequestParser(OntologyManager ontologyManager) {
		this.message = new RequestMessage(ontologyManager);
	}

	/** The query server answers every column of the index, so details and theme units are not kept. */
	public void addDetails(String details) {
	}

	public void addThemeUnit(String theme, String themeUnit) {
	}

	public void openBracket() {
		brackets++;
		message.getFilters().getItens().add("(");
	}

	public void closeBracket() throws RequestParserException {
		if (brackets == 0) {
			throw new RequestParserException("closeBracket sem openBracket");
		}
		brackets--;
		message.getFilters().getItens().add(")");
	}

	public void addFilter(String field, Operator.RelationalOperator relational, Object[] values)
			throws SemanticException, RequestParserException {
		addFilter(field, relational, null, values);
	}

	public void addFilter(String field, Operator.RelationalOperator relational, Operator.LogicalOperator logical,
			Object[] values) throws SemanticException, RequestParserException {
		if (field == null || values == null || values.length == 0) {
			throw new RequestParserException("Filtro sem campo ou sem valor");
		}
		if (relational == Operator.RelationalOperator.BETWEEN && values.length != 2) {
			throw new RequestParserException("BETWEEN precisa de dois valores");
		}
		message.getFilters().getItens().add(new Object[] { field, relational, logical, values });
	}

	public void setStartPosition(int start) {
		message.setStartPosition(start);
	}

	public void setEndPosition(int end) {
		message.setEndPosition(end);
	}

	public RequestMessage[] getRequestMessages() {
		return new RequestMessage[] { message };
	}
}
