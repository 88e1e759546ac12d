package br.com.lanroren.commonsutil;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Properties;

/**
 * Classe utilitária que contém métodos para obtenção de propriedades de configuração.
 *
 */
public final class PropertiesUtil {

	/**
	 * Construtor privado pois é uma classe utilitária.
	 */
	private PropertiesUtil() {
	}

	/**
	 * Recupera os dados do arquivo de propriedades no caminho informado e os converte para um objeto de {@link Properties}.
	 * 
	 * @param   caminho o caminho do arquivo.
	 * 
	 * @return  {@link Properties} contendo as propriedades lidas.
	 * 
	 * @throws  FileNotFoundException se não for possível localizar o arquivo no caminho informado.
	 * @throws  IOException           se ocorrer um erro de I/O.
	 */
	public static Properties readProperties(String caminho) throws FileNotFoundException, IOException {
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(caminho);
			Properties properties = new Properties();
			// Properties.load(InputStream) reads ISO 8859-1, so other characters in the file must
			// be written as unicode escapes.
			properties.load(fis);
			return properties;
		} finally {
			// Runs in finally so the file handle is released even when load fails; errors on close
			// are ignored.
			IOUtil.closeQuietly(fis);
		}
	}

}
