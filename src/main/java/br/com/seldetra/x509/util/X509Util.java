/*
 * Static helpers for the certificate library: JCA digests, lowercase hex text, whole-file reads
 * and writes, and loading a revocation list (X509LCR) from bytes or from a path. Each checked
 * failure from the platform or from X509LCR is rethrown as one of the library's own exceptions, so
 * callers catch a small, fixed set of types.
 */
package br.com.seldetra.x509.util;

import br.com.seldetra.x509.lcr.X509LCR;
import br.com.seldetra.x509.lcr.excecoes.ExcecaoLCRCaminhoInvalido;
import br.com.seldetra.x509.lcr.excecoes.ExcecaoLCRInvalida;
import br.com.seldetra.x509.lcr.excecoes.ExcecaoLCRNaoDefinida;
import br.com.seldetra.x509.util.excecoes.ExcecaoX509UtilCalcularHash;
import br.com.seldetra.x509.util.excecoes.ExcecaoX509UtilEscreverArquivo;
import br.com.seldetra.x509.util.excecoes.ExcecaoX509UtilLerArquivo;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Funções de apoio da biblioteca: hashes, leitura e escrita de arquivos e leitura de LCRs.
 */
public final class X509Util {

	public static final String BARRA_SO = File.separator;

	/**
	 * Private because the class holds only static members and is never instantiated.
	 */
	private X509Util() {
	}

	/**
	 * Gets a new MessageDigest on each call, so concurrent callers share no digest state; the
	 * enum's toString supplies the JCA name, for example SHA256 gives "SHA-256".
	 */
	public static byte[] calcularHash(AlgoritmoHash algoritmo, byte[] dados) throws ExcecaoX509UtilCalcularHash {
		try {
			return MessageDigest.getInstance(algoritmo.toString()).digest(dados);
		} catch (NoSuchAlgorithmException e) {
			throw new ExcecaoX509UtilCalcularHash(e);
		}
	}

	public static String calcularHashString(AlgoritmoHash algoritmo, byte[] dados) throws ExcecaoX509UtilCalcularHash {
		return toHexString(calcularHash(algoritmo, dados));
	}

	/**
	 * Hexadecimal em minúsculas; <code>null</code> resulta em texto vazio.
	 */
	public static String toHexString(byte[] dados) {
		StringBuilder sb = new StringBuilder();
		if (dados != null) {
			for (byte b : dados) {
				// The mask widens the signed byte to 0..255, so each byte gives exactly two
				// digits: the bytes 0x0a and -1 give "0aff".
				sb.append(String.format("%02x", b & 0xff));
			}
		}
		return sb.toString();
	}

	public static X509LCR lerLCR(byte[] lcr) throws ExcecaoLCRNaoDefinida, ExcecaoLCRInvalida {
		try {
			// An ExcecaoLCRCaminhoInvalido raised for in-memory bytes is reported as an invalid
			// list, the same way the path overload reports it.
			return new X509LCR(new ByteArrayInputStream(lcr));
		} catch (ExcecaoLCRCaminhoInvalido e) {
			throw new ExcecaoLCRInvalida(e);
		}
	}

	/**
	 * Um arquivo inexistente ou ilegível resulta em ExcecaoLCRInvalida.
	 */
	public static X509LCR lerLCR(String caminho) throws ExcecaoLCRNaoDefinida, ExcecaoLCRInvalida {
		try {
			return new X509LCR(caminho);
		} catch (ExcecaoLCRCaminhoInvalido e) {
			throw new ExcecaoLCRInvalida(e);
		}
	}

	public static byte[] lerArquivo(String caminho) throws ExcecaoX509UtilLerArquivo {
		try {
			// Reads the whole file into memory.
			return Files.readAllBytes(new File(caminho).toPath());
		} catch (IOException e) {
			throw new ExcecaoX509UtilLerArquivo(e);
		}
	}

	public static void escreverArquivo(String caminho, byte[] dados) throws ExcecaoX509UtilEscreverArquivo {
		try {
			// With no open options, Files.write creates the file, or truncates an existing one
			// before writing.
			Files.write(new File(caminho).toPath(), dados);
		} catch (IOException e) {
			throw new ExcecaoX509UtilEscreverArquivo(e);
		}
	}

	/**
	 * Pasta temporária do sistema, terminada pelo separador.
	 */
	public static String getTempDir() {
		String tmp = System.getProperty("java.io.tmpdir");
		// Adds the separator only when it is missing: "/tmp" becomes "/tmp/" and "/tmp/" stays as
		// it is, so a file name can be appended directly.
		return tmp.endsWith(BARRA_SO) ? tmp : tmp + BARRA_SO;
	}
}
