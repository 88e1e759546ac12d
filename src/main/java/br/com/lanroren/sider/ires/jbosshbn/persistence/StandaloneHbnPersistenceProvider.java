package br.com.lanroren.sider.ires.jbosshbn.persistence;

/**
 * Provider Hibernate fora de um servidor de aplicação (bases de teste em ires.test): monta a
 * própria fábrica de sessões como o DynamicHbnPersistenceProvider.
 */
public class StandaloneHbnPersistenceProvider extends DynamicHbnPersistenceProvider {

	public StandaloneHbnPersistenceProvider() {
	}

}
