package br.com.lanroren.spw.assinador.util;

public final class StringUtil {

	private StringUtil() {
	}

	/** Nulo, vazio ou só com espaços. */
	public static boolean isNullOrBlank(String valor) {
		return valor == null || valor.trim().length() == 0;
	}

	public static boolean isNotNullOrBlank(String valor) {
		return !isNullOrBlank(valor);
	}
}
