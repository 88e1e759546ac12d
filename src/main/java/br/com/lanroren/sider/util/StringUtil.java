package br.com.lanroren.sider.util;

/**
 * Testes de texto vazio usados pelos servicos.
 */
public class StringUtil {

	/**
	 * @return true se o texto for nulo ou so tiver espacos.
	 */
	public static boolean isNullOrBlank(String valor) {
		return valor == null || valor.trim().length() == 0;
	}

	public static boolean isNotNullOrBlank(String valor) {
		return !isNullOrBlank(valor);
	}
}
