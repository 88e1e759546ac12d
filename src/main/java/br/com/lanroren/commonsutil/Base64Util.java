package br.com.lanroren.commonsutil;

import java.util.Arrays;

/**
 * Classe utilitária para encode e decode (Base64) de dados.
 * 
 */
public class Base64Util {

	/** Alfabeto do Base64. */
	private static final char[] alfabeto = {
		'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J', 'K', 'L', 'M',
		'N', 'O', 'P', 'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z',
		'a', 'b', 'c', 'd', 'e', 'f', 'g', 'h', 'i', 'j', 'k', 'l', 'm',
		'n', 'o', 'p', 'q', 'r', 's', 't', 'u', 'v', 'w', 'x', 'y', 'z',
		'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', '+', '/'
	};

	/** Índices do alfabeto do Base64. */
	private static final int[] indicesAlfabeto = new int[256];
	
	static {
		// Entries left at -1 mark characters outside the alphabet; decode64 skips them, which is
		// how line separators in the input are ignored.
		Arrays.fill(indicesAlfabeto, -1);
		for (int i = 0, tamanhoAlfabeto = alfabeto.length; i < tamanhoAlfabeto; i++) {
			indicesAlfabeto[alfabeto[i]] = i;
		}
	}

	/**
	 * Construtor privado pois é uma classe utilitária.
	 */
	private Base64Util() {
	}

	/**
	 * Codifica um array de bytes e os converte para uma string usando a codificação Base64.
	 *
	 * @param dados   um array de bytes contendo dados binários.
	 * @param lineSep separador de linha.
	 * 
	 * @return  uma String contendo somente caracteres pertencentes ao alfabeto Base64 gerados a partir do arquivo binário.
	 */
	public static final String encode64(final byte[] dados, final String lineSep) {
		if (dados == null || dados.length == 0) {
			return "";
		}
		int offsetDados = 0;
		final int ultimo = dados.length - 1;
		// Four output characters per started 3-byte group; e.g. 4 bytes: ultimo = 3, (3 / 3 + 1) *
		// 4 = 8.
		final int comprimentoCodificado = (((ultimo / 3) + 1) << 2);
		final int tamanhoSeparador = (lineSep != null ? lineSep.length() : 0);
		// One separator after every 76 characters, none after the last; e.g. 152 characters with
		// "\r\n": (151 / 76) * 2 = 2 extra characters.
		final int quantidadeSeparadores = ((comprimentoCodificado - 1) / 76) * tamanhoSeparador;
		final int tamanhoCodificado = (comprimentoCodificado + quantidadeSeparadores);
		final char[] codificado = new char[tamanhoCodificado];
		int offsetCodificado = 0;
		int separadorAdicionado = 0;

		for (; offsetDados <= ultimo; offsetDados +=3 ) {
			// Index of the last byte in this group, capped at 2; a value of 0 or 1 in the final
			// group yields "==" or "=" padding.
			int ultimoIndiceBloco = ultimo - offsetDados;
			if (ultimoIndiceBloco > 2) {
				ultimoIndiceBloco = 2;
			}
			int bloco = 0;
			for (int i = 0, deslocamento = 16; i <= ultimoIndiceBloco; i++, deslocamento -= 8) {
				final int valor = (int) dados[offsetDados + i];
				// Adding 256 to negative bytes reads them as unsigned 0..255 before they are
				// shifted into the 24-bit block.
				bloco += ((valor < 0) ? (valor + 256) : valor) << deslocamento;
			}
			codificado[offsetCodificado++] = alfabeto[((bloco >>> 18) & 0x3F)];
			codificado[offsetCodificado++] = alfabeto[((bloco >>> 12) & 0x3F)];
			codificado[offsetCodificado++] = (ultimoIndiceBloco > 0) ? alfabeto[((bloco >>> 6 ) & 0x3F)] : '=';
			codificado[offsetCodificado++] = (ultimoIndiceBloco > 1) ? alfabeto[( bloco & 0x3F)] : '=';
			// A separator is inserted when the count of encoded characters, excluding separators,
			// is a multiple of 76, and only if output space remains.
			if ((quantidadeSeparadores > 0) && (tamanhoCodificado > offsetCodificado) && (((offsetCodificado - separadorAdicionado) % 76) == 0 )) {
				if (lineSep != null) {
					// At most two characters of lineSep are written, e.g. "\r\n" or "\n".
					codificado[offsetCodificado++] = lineSep.charAt(0);
					if (tamanhoSeparador > 1) {
						codificado[offsetCodificado++] = lineSep.charAt(1);
					}
				}
				separadorAdicionado += tamanhoSeparador;
			}
		}
		return new String(codificado);
	}

	/**
	 * Decodifica caracteres Base64 para o array de bytes convertido.
	 * 
	 * @param codificado uma String contendo somente caracteres do alfabeto Base64.
	 * 
	 * @return  um array de bytes contendo dados binários.
	 */
	public static final byte[] decode64(final String codificado) {
		if (codificado == null || codificado.length() == 0) {
			return new byte[0];
		}

		int i;
		int preenchimento = 0;
		for (i = codificado.length() - 1; codificado.charAt(i) == '='; i--) {
			preenchimento++;
		}
		int quantidadeInvalidos = 0;
		final int limite = codificado.length() - preenchimento;
		for (i = 0; i < limite; i++) {
			if (indicesAlfabeto[codificado.charAt(i)] < 0) {
				quantidadeInvalidos++;
			}
		}
		// Output length is all non-invalid characters * 6 / 8 minus the padding; e.g. "TWE=": (4 *
		// 6) >> 3 = 3, minus 1 = 2 bytes.
		final int tamanho = ((codificado.length() - quantidadeInvalidos) * 6 >> 3) - preenchimento;
		final byte[] bytes = new byte[tamanho];
		int offsetBytes = 0;
		for (i = 0; i < limite; ) {
			int idx = 0;
			int numeroCaracteresValidos = 0;
			int bloco = 0;
			while (numeroCaracteresValidos < 4 && i < limite) {
				idx = indicesAlfabeto[codificado.charAt(i++)];
				if (idx >= 0) {
					// Each valid character fills the next 6 bits from the top of the 24-bit block;
					// invalid characters are skipped without being counted.
					bloco += idx << (18 - (numeroCaracteresValidos++) * 6);
				}
			}
			// Stops at tamanho, so the bytes implied by padding are never written.
			for (int j = 0, deslocamento = 16; j< 3 && offsetBytes + j < tamanho; j++, deslocamento -= 8) {
				bytes[offsetBytes + j] = (byte) ((bloco >> deslocamento) & 0xFF);
			}
			offsetBytes += 3;
		}
		return bytes;
	}

}
