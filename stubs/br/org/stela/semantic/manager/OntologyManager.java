package br.org.stela.semantic.manager;

/**
 * Stand-in for the Stela KMM search library (outside product, not served by any registry): one ontology, named by its prefix in ontologyconfig.properties.
 */
public class OntologyManager {

	private final String prefix;

	public OntologyManager(String prefix) {
		this.prefix = prefix;
	}

	public String getPrefix() {
		return prefix;
	}
}
