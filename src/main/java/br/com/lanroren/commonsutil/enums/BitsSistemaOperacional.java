package br.com.lanroren.commonsutil.enums;

/**
 * Enum que define a quantidade de bits do Sistema Operacional.
 */
public enum BitsSistemaOperacional {

	/**
	 * toString returns the bit count text, e.g. "64", not the constant name.
	 */
	BITS_32("32"),
	BITS_64("64");
	
	private String value;
	
	private BitsSistemaOperacional(String value) {
		this.value = value;
	}

	@Override
	public String toString() {
		return value;
	}
	
}
