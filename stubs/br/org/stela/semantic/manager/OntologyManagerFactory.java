package br.org.stela.semantic.manager;

import br.org.stela.semantic.exception.SemanticException;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Stand-in for the Stela KMM search library (outside product, not served by any registry): the ontologies declared in ontologyconfig.properties (class path), each by a key
 * "prefix.ontology".
 */
public class OntologyManagerFactory {

	/**
	 * @return the ontology, or null if the prefix is not declared
	 */
	public static OntologyManager getOntologyManager(String prefix) throws SemanticException {
		Properties config = new Properties();
		try (InputStream in = Thread.currentThread().getContextClassLoader().getResourceAsStream("ontologyconfig.properties")) {
			if (in == null) {
				return null;
			}
			config.load(in);
		} catch (IOException e) {
			throw new SemanticException("ontologyconfig.properties: " + e.getMessage());
		}
		return config.getProperty(prefix + ".ontology") == null ? null : new OntologyManager(prefix);
	}
}
