/*
 * Wraps an identity as a string, read with referenceGet and replaced with referenceSet; getString
 * is a separate accessor.
 */
package br.com.lanroren.sider.ecm.spi;

public interface Reference {

	String referenceGet();

	void referenceSet(String value);

	String getString();
}
