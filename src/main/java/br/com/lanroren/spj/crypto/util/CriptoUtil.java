package br.com.lanroren.spj.crypto.util;

import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class CriptoUtil {

	private CriptoUtil() {
	}

	public static byte[] digest(byte[] dados, String algoritmo) throws NoSuchAlgorithmException {
		return MessageDigest.getInstance(algoritmo).digest(dados);
	}

	/**
	 * Nome do arquivo local de uma LCR: o SHA-1 em hexadecimal do endereço, com a extensão .crl,
	 * de modo que cada endereço tenha sempre o mesmo arquivo.
	 */
	public static String getCrlFileName(URL url) throws NoSuchAlgorithmException, UnsupportedEncodingException {
		byte[] hash = digest(url.toExternalForm().getBytes("UTF-8"), "SHA-1");
		StringBuilder nome = new StringBuilder();
		for (byte b : hash) {
			nome.append(String.format("%02x", b));
		}
		return nome.append(".crl").toString();
	}
}
