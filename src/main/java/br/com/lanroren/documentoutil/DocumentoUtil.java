package br.com.lanroren.documentoutil;

import br.com.seldetra.x509.excecoes.ExcecaoX509;
import br.com.seldetra.x509.util.AlgoritmoHash;
import br.com.seldetra.x509.util.X509Util;
import br.com.lanroren.commonsutil.Base64Util;
import br.com.lanroren.commonsutil.IOUtil;

import com.lowagie.text.pdf.ByteBuffer;
import com.lowagie.text.pdf.PdfReader;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Classe utilitária que contém métodos para manipulação de documentos digitais.
 *
 */
public final class DocumentoUtil {

	/**
	 * Construtor privado pois é uma classe utilitária.
	 */
	private DocumentoUtil() {
	}

	/**
	 * Recupera o conteúdo do documento no caminho informado e o converte para um array de bytes.
	 * 
	 * @param   caminho o caminho do documento.
	 * 
	 * @return  o documento convertido para um array de bytes.
	 * 
	 * @throws  IOException se ocorrer um erro de I/O.
	 */
	public static byte[] carregarDocumentoByteArray(String caminho) throws IOException {
		InputStream is = null;
		try {
			is = new FileInputStream(caminho);
			// The stream is read until its end, whatever available() reports.
			return is.readAllBytes();
		} finally {
			IOUtil.closeQuietly(is);
		}
	}
	
	/**
	 * Recupera o conteúdo do documento no caminho informado e o converte para um PdfReader.
	 * 
	 * @param   caminho o caminho do documento.
	 * 
	 * @return  o documento convertido para um PdfReader.
	 * 
	 * @throws  IOException se ocorrer um erro de I/O.
	 */
	public static PdfReader carregarDocumentoPdfReader(String caminho) throws IOException {
		FileInputStream is = null;
		try {
			is = new FileInputStream(caminho);
			// PdfReader reads the whole stream in its constructor, so the stream can be closed in
			// finally once it returns.
			return new PdfReader(is);
		} finally {
			IOUtil.closeQuietly(is);
		}
	}

	/**
	 * Aplica a função de hash no conteúdo informado como parâmetro.
	 * 
	 * @param   conteudo o conteúdo.
	 * @param   hash     o algoritmo de hash.
	 * 
	 * @return  o hash do arquivo em um array de bytes.
	 * 
	 * @throws  ExcecaoX509 caso ocorra algum problema com o algoritmo de hash.
	 */
	public static byte[] calcularHash(byte[] conteudo, AlgoritmoHash hash) throws ExcecaoX509 {
		return X509Util.calcularHash(hash, conteudo);
	}

	/**
	 * Aplica a função de hash no conteúdo informado como parâmetro.
	 * 
	 * @param   conteudo o conteúdo.
	 * @param   hash     o algoritmo hash.
	 * 
	 * @return  o hash do arquivo em uma hexadecimal.
	 * 
	 * @throws  ExcecaoX509 caso ocorra algum problema com o algoritmo de hash.
	 */
	public static String calcularHashStringHex(byte[] conteudo, AlgoritmoHash hash) throws ExcecaoX509 {
		return X509Util.calcularHashString(hash, conteudo);
	}
	
	/**
	 * Aplica a função de hash no conteúdo informado como parâmetro.
	 * 
	 * @param   conteudo o conteúdo.
	 * @param   hash     o algoritmo hash.
	 * 
	 * @return  o hash do arquivo em uma base64.
	 * 
	 * @throws  ExcecaoX509 caso ocorra algum problema com o algoritmo de hash.
	 */
	public static String calcularHashStringBase64(byte[] conteudo, AlgoritmoHash hash) throws ExcecaoX509 {
		// Null lineSep yields one line with no breaks; e.g. a 32-byte hash gives (31 / 3 + 1) * 4
		// = 44 characters.
		return Base64Util.encode64(X509Util.calcularHash(hash, conteudo), null);
	}
	
	/**
	 * Verifica se o conteúdo informado é um PDF.
	 * 
	 * @param   conteudo o conteúdo.
	 * 
	 * @return  caso o conteúdo seja um PDF retorna <i>true</i>, caso contrário, <i>false</i>.
	 */
	public static boolean isPDF(byte[] conteudo) {
		// Only the start of the content is examined; the buffer bounds how much each read copies.
		int tamanhoBuffer = 4096;
		int tamanhoCabecalho = 8;
		// The four leading bytes a PDF must start with, compared as unsigned values.
		int[] cabecalhoPdf = {0x25, 0x50, 0x44, 0x46};
		byte[] buffer = new byte[tamanhoBuffer];
		ByteArrayInputStream bais = null;
		try {
			bais = new ByteArrayInputStream(conteudo);
			int leitura = bais.read(buffer, 0, tamanhoBuffer);
			int total = leitura;
			// Keeps reading until at least 8 bytes are in or the stream is exhausted. Empty
			// content makes the first read return -1, so total is -1 and the result is false; null
			// content throws NullPointerException.
			while ((total < tamanhoCabecalho) && (leitura > 0)) {
				leitura = bais.read(buffer, total, tamanhoBuffer - total);
				total += leitura;
			}
			if (startsWithHeader(cabecalhoPdf, buffer, total)) {
				return true;
			} else {
				return false;
			}
		} finally {
			try {
				if (bais != null) {
					bais.close();
				}
			} catch (IOException e) {
			}
		}
	}
	
	/**
	 * Fecha o reader, ignorando o caso de ele ser <i>null</i>.
	 * 
	 * @param reader um PdfReader.
	 */
	public static void closeQuietly(PdfReader reader) {
		if (reader != null) {
			reader.close();
		}
	}
	
	/**
	 * Converte um array de bytes em array de bytes em hexadecimal.
	 * 
	 * @param bytes um array de bytes.
	 * 
	 * @return  o array de bytes convertido para hexadecimal.
	 */
	public static byte[] fromBytesToHexBytes(byte[] bytes) {
		// Output is '<', two hex digits per input byte, then '>'; e.g. two bytes give six bytes.
		ByteBuffer bb = new ByteBuffer();
		try {
			bb.append('<');
			for (byte b : bytes) {
				bb.appendHex(b);
			}
			bb.append('>');
			return bb.toByteArray();
		} finally {
			IOUtil.closeQuietly(bb);
		}
	}

	/**
	 * Efetua a verificação se o buffer começa com a assinatura do cabeçalho.
	 * 
	 * @param   assinatura a assinatura do cabeçalho.
	 * @param   buffer     o buffer.
	 * @param   total      total de bytes.
	 * 
	 * @return  <i>true</i> se o buffer começar com a assinatura do cabeçalho, <i>false</i> caso contrário.
	 */
	private static boolean startsWithHeader(int[] assinatura, byte[] buffer, int total) {
		// Also covers total being -1 for empty content.
		if (total < assinatura.length) {
			return false;
		}
		for (int i = 0; i < assinatura.length; i++) {
			// Masking with 0xFF turns the signed byte into 0..255 so it can match the int table.
			if (assinatura[i] != (0xFF & buffer[i])) {
				return false;
			}
		}
		return true;
	}

}
