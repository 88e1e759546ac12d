package br.com.lanroren.commonsutil.enums;

/**
 * Enum que define a versão do Java.
 */
public enum VersaoJava {

	/**
	 * Chosen by VersaoUtil from java.version prefixes; anything unmatched is OUTROS.
	 */
	JAVA6_OU_MAIOR,
	JAVA5,
	OUTROS;

}
