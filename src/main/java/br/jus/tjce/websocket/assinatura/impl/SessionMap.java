/*
 * Holds one static map shared across the process, which AssinaturaService uses to keep the Base64
 * prepared PDF between obterHash and atualizaHash, keyed by storage id.
 */
package br.jus.tjce.websocket.assinatura.impl;

import java.util.HashMap;
import java.util.Map;

public class SessionMap {

	public static final Map<String, Object> map = new HashMap<String, Object>();

}
