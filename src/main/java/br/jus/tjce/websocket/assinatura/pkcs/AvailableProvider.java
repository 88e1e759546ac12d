/*
 * Abstract base whose subclasses report a KeyStoreType and a text description.
 */
package br.jus.tjce.websocket.assinatura.pkcs;

public abstract class AvailableProvider {

	public abstract KeyStoreType getType();
	
	public abstract String getDescription();
}
