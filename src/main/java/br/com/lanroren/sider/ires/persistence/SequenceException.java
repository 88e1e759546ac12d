/*
 * Unchecked error for key generation. SPWGeraCodigo throws it, and
 * JdbcPersistenceProvider.getCurrentConnection uses it to wrap SQLException.
 */
package br.com.lanroren.sider.ires.persistence;

/**
 * Representa um erro no provedor de sequencias.
 * 
 *
 */
public class SequenceException extends RuntimeException {

	private static final long serialVersionUID = 352905116599501889L;

	public SequenceException(Throwable cause) {
		super(cause);
	}

	public SequenceException(String msg) {
		super(msg);
	}

	public SequenceException(String msg, Throwable cause) {
		super(msg, cause);
	}
}
