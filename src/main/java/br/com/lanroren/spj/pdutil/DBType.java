package br.com.lanroren.spj.pdutil;

/**
 * Bancos de dados suportados (chave DatabaseType do AppConfig.properties).
 */
public enum DBType {

	ORACLE, SQLSERVER, DB2;

}
