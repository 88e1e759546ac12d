/*
 * Stand-in for the Stela KMM search library (outside product, not served by any registry): one ontology, named by its prefix in
 * ontologyconfig.properties, with its settings there (keys "prefix.name").
 */
package br.org.stela.semantic.manager;

import java.util.Properties;

public class OntologyManager {

	private final String prefix;

	private final Properties config;

	public OntologyManager(String prefix, Properties config) {
		this.prefix = prefix;
		this.config = config;
	}

	/** @return the setting "prefix.name", or null */
	public String getProperty(String name) {
		return config.getProperty(prefix + "." + name);
	}
}
