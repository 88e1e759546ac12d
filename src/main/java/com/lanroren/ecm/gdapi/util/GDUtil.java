package com.lanroren.ecm.gdapi.util;

import br.com.lanroren.sider.util.StringUtil;

public final class GDUtil {

	private GDUtil() {
	}

	/**
	 * Nulo, vazio ou só espaços.
	 */
	public static boolean isEmpty(String valor) {
		return StringUtil.isNullOrBlank(valor);
	}
}
