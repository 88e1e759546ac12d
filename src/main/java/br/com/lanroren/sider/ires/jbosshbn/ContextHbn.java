package br.com.lanroren.sider.ires.jbosshbn;

import br.com.lanroren.sider.ires.ContextBase;

/**
 * Contexto dos serviços que persistem com o Hibernate (ver jbosshbn.service.DefaultServiceProvider).
 */
public class ContextHbn extends ContextBase {

	private static final long serialVersionUID = 1L;

	public ContextHbn() {
	}

}
