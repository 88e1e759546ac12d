/*
 * Creates temporary files in the directory and with the name prefix read from the shared
 * properties. The caller supplies the suffix, and the created path is printed.
 */
package br.com.lanroren.oo.util;

import br.com.lanroren.oo.props.OOPropriedades;

import java.io.File;
import java.io.IOException;

/**
 * Classe que cria um arquivo temporário.
 *
 */
public class OOTempFile {
	public static File crieArquivoTemp(String extensao) throws IOException{
		String nmTempFilePrefix = OOPropriedades.getInstance().getProperty("temp.file.prefix");
		String nmDiretorioTemp = OOPropriedades.getInstance().getProperty("diretorio.temp");
		// File.createTempFile needs a prefix of at least three characters, and the suffix is
		// appended as given, for example ".odt".
		File arquivoTemporario = File.createTempFile(nmTempFilePrefix, extensao, new File(nmDiretorioTemp));
		System.out.println(" Caminho do Arquivo Temporário ::: "+arquivoTemporario.getAbsolutePath());
		return arquivoTemporario;
	}
}
