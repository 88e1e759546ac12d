/*
 * Hands out SelectSQL commands through one shared instance; each createSelectSQL call returns a
 * new, empty command.
 */
package br.com.lanroren.sider.sql.factory;

import br.com.lanroren.sider.sql.SelectSQL;

/**
 * Cria os comandos SQL montados por partes.
 */
public class SelectSQLFactory {

	private static final SelectSQLFactory INSTANCE = new SelectSQLFactory();

	public static SelectSQLFactory getInstance() {
		return INSTANCE;
	}

	public SelectSQL createSelectSQL() {
		return new SelectSQL();
	}
}
