package br.com.lanroren.commonsutil;

import java.io.Closeable;
import java.io.IOException;

public final class IOUtil {

	private IOUtil() {
	}

	/** Fecha o recurso, se houver, ignorando erros ao fechar. */
	public static void closeQuietly(Closeable recurso) {
		if (recurso != null) {
			try {
				recurso.close();
			} catch (IOException e) {
				// nada a fazer
			}
		}
	}
}
