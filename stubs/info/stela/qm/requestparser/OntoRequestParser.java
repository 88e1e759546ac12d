package info.stela.qm.requestparser;

import br.org.stela.semantic.exception.SemanticException;
import br.org.stela.semantic.manager.OntologyManager;
import info.stela.qm.exception.RequestParserException;
import info.stela.qm.request.message.RequestMessage;
import info.stela.qm.types.Operator;

/**
 * Stand-in for the Stela KMM search library (outside product, not served by any registry): builds one request message over an ontology; brackets must balance.
 */
public class OntoRequestParser implements IRequestParser {

	/** The ontology the fields belong to. */
	private final OntologyManager ontologyManager;

	private final RequestMessage message = new RequestMessage();

	private int brackets;

	public OntoRequestParser(OntologyManager ontologyManager) {
		this.ontologyManager = ontologyManager;
	}

	public void addDetails(String details) {
		message.getDetails().add(details);
	}

	public void addThemeUnit(String theme, String themeUnit) {
		message.getThemeUnits().add(new String[] { theme, themeUnit });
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
