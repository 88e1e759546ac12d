package br.com.lanroren.commonsutil;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Arrays;

/**
 * Classe utilitária para I/O de arquivos.
 *
 */
public final class FileUtil {

	/**
	 * Construtor privado pois é uma classe utilitária.
	 */
	private FileUtil() {
	}

	/**
	 * Retorna a lista de nomes de arquivos existentes no diretório informado, considerando os seguintes parâmetros:
	 * <ul>
	 *     <li>dir: a pasta contendo os arquivos.</li>
	 *     <li>extensions: a lista de extensões de arquivos a serem consideradas.</li>
	 * </ul>
	 *
	 * @param   dir        o diretório.
	 * @param   extensions as extensões dos arquivos.
	 *
	 * @return  a lista de nomes de arquivos.
	 */
	public static String[] getFilesNames(File dir, final String... extensions) {
		// File.list returns null when dir is not a readable directory. Null extensions accept
		// every name.
		return dir.list(
			new FilenameFilter() {
				public boolean accept(File dir, String name) {
					if (extensions != null) {
						int index = name.lastIndexOf(".");
						if (index < 0) {
							return false;
						}
						// Compares the suffix from the last dot, including the dot and
						// case-sensitive, so extensions must be given like ".pdf", not "pdf".
						return Arrays.asList(extensions).contains(name.substring(index));
					} else {
						return true;
					}
				}
			}
		);
	}

}
