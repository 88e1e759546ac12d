/*
 * Stand-in for the Stela KMM search library (outside product, not served by any registry): one request to the query server: the
 * ontology, the filter expression and the page asked for.
 */
package info.stela.qm.request.message;

import br.org.stela.semantic.manager.OntologyManager;

import java.util.ArrayList;
import java.util.List;

public class RequestMessage {

	/**
	 * The filter expression, one item per term: "(", ")", or a filter
	 * {field, RelationalOperator, LogicalOperator or null, Object[] values}.
	 */
	public static class Filters {

		private final List<Object> itens = new ArrayList<Object>();

		public List<Object> getItens() {
			return itens;
		}

		/** Number of filters (brackets not counted). */
		public int getSize() {
			int size = 0;
			for (Object item : itens) {
				if (item instanceof Object[]) {
					size++;
				}
			}
			return size;
		}
	}

	private final OntologyManager ontologyManager;
	private final Filters filters = new Filters();
	private int startPosition = -1;
	private int endPosition = -1;

	public RequestMessage(OntologyManager ontologyManager) {
		this.ontologyManager = ontologyManager;
	}

	public OntologyManager getOntologyManager() {
		return ontologyManager;
	}

	public Filters getFilters() {
		return filters;
	}

	public int getStartPosition() {
		return startPosition;
	}

	public void setStartPosition(int startPosition) {
		this.startPosition = startPosition;
	}

	public int getEndPosition() {
		return endPosition;
	}

	public void setEndPosition(int endPosition) {
		this.endPosition = endPosition;
	}
}
