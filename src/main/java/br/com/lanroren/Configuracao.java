/*
 * Lists the named configurations a CMS signer can be set up with.
 */
package br.com.lanroren;

public enum Configuracao {
	SAJ,
	SIDER,
	SIENGE;	
}
