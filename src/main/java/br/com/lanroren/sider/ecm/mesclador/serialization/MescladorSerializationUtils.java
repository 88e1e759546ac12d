package br.com.lanroren.sider.ecm.mesclador.serialization;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.util.Base64;

/**
 * Dados de mesclagem enviados pelos sistemas clientes como texto: o objeto (um Map) serializado
 * em Java e codificado em Base64.
 */
public class MescladorSerializationUtils {

	public static Object fromString(String texto) throws IOException, ClassNotFoundException {
		byte[] dados = Base64.getMimeDecoder().decode(texto);
		try (ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(dados))) {
			ois.setObjectInputFilter(ObjectInputFilter.Config.createFilter(
					"java.lang.*;java.util.*;java.math.*;java.time.*;java.sql.*;!*"));
			return ois.readObject();
		}
	}
}
