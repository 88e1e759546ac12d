/*
 * Unchecked exception that Pasta throws when a path walk or a permission walk goes deeper than its
 * 100-level limit.
 */
package br.com.lanroren.sider.ecm.pasta;

public class RecursividadeMaximaException extends RuntimeException {

	private static final long serialVersionUID = 3512836631928163830L;

	public RecursividadeMaximaException(String message) {
		super(message);
	}
}
