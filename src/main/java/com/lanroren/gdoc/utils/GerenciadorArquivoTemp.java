package com.lanroren.gdoc.utils;

import java.io.File;
import java.io.IOException;

/**
 * Define as operações esperadas pra o gerenciador de arquivos temporarios;
 */
public abstract interface GerenciadorArquivoTemp
{
	/**
	 * Creates a temporary file with the given extension and life span.
	 */
	public abstract File crieArquivoTemporario(String extensao, int tempoDeVida)
			throws IOException;

}
