package com.lanroren.ecm.gdapi.util;

public final class GDUtil {

	private GDUtil() {
	}

	/**
	 * Nulo, vazio ou só espaços.
	 */
	public static boolean isEmpty(String valor) {
		return valor == null || valor.trim().length() == 0;
	}
}
