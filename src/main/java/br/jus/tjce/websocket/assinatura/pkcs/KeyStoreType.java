/*
 * Lists the three key store kinds that AvailableProvider.getType can return.
 */
package br.jus.tjce.websocket.assinatura.pkcs;

public enum KeyStoreType {
	MSCAPI, PKCS11, PKCS12;
}
