/*
 * Stand-in for the Stela KMM search library (outside product, not served by any registry): error in the ontology.
 */
package br.org.stela.semantic.exception;

public class SemanticException extends Exception {

	private static final long serialVersionUID = 1L;

	public SemanticException(String message) {
		super(message);
	}
}
