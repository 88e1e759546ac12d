/*
 * Stand-in for the Stela KMM search library (outside product, not served by any registry): the ontologies declared in every
 * ontologyconfig.properties of the class path, each by a key "prefix.ontology". Where two files hold a key, the one first on the
 * class path wins.
 */
package br.org.stela.semantic.manager;

import br.org.stela.semantic.exception.SemanticException;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Enumeration;
import java.util.Properties;

public class OntologyManagerFactory {

	/**
	 * @return the ontology, or null if the prefix is not declared
	 */
	public static OntologyManager getOntologyManager(String prefix) throws SemanticException {
		Properties config = new Properties();
		try {
			Enumeration<URL> arquivos = Thread.currentThread().getContextClassLoader().getResources("ontologyconfig.properties");
			while (arquivos.hasMoreElements()) {
				Properties arquivo = new Properties();
				try (InputStream in = arquivos.nextElement().openStream()) {
					arquivo.load(in);
				}
				for (String chave : arquivo.stringPropertyNames()) {
					if (!config.containsKey(chave)) {
						config.setProperty(chave, arquivo.getProperty(chave));
					}
				}
			}
		} catch (IOException e) {
			throw new SemanticException("ontologyconfig.properties: " + e.getMessage());
		}
		return config.getProperty(prefix + ".ontology") == null ? null : new OntologyManager(prefix, config);
	}
}
