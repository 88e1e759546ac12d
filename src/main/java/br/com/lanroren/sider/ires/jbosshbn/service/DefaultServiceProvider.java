/*
 * Makes getContextClass report ContextHbn as the context type, so this provider yields the
 * Hibernate-flavoured context instead of the base class's.
 */
package br.com.lanroren.sider.ires.jbosshbn.service;

import br.com.lanroren.sider.ires.ContextBase;
import br.com.lanroren.sider.ires.jbosshbn.ContextHbn;

public class DefaultServiceProvider  extends br.com.lanroren.sider.ires.service.DefaultServiceProvider {

	public DefaultServiceProvider() {}

	/**
	 * Overrides the base provider's answer; code that creates contexts from this provider gets
	 * ContextHbn.
	 */
	@Override
	public Class<? extends ContextBase> getContextClass() {
		return ContextHbn.class;
	}
	
}
