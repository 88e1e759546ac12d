package br.com.lanroren.spj.crypto.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Arrays;

/**
 * <p>
 * Encodes and decodes to and from Base64 notation.
 * </p>
 */

public class Base64Util {

	private final static char[] CA = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".toCharArray();

	private final static int[] IA = new int[256];
	static {
		Arrays.fill(IA, -1);
		for (int i = 0, iS = CA.length; i < iS; i++)
			IA[CA[i]] = i;
	}

	/**
	 * <p>
	 * Performs Base64 encoding on the <code>raw</code> byte array.
	 * </p>
	 *
	 * @param binaryData
	 *            the data to encode
	 * @param lineSep
	 *            line separator inserted every 76 characters, or null for none
	 * @return The Base64-encoded data as a String
	 */
	public final static String encode(byte[] binaryData, String lineSep) {
		if ((binaryData == null) || (binaryData.length == 0)) {
			return "";
		}
		int binaryDataLen = binaryData.length;
		int max = binaryDataLen - 1;

		int encodeQtd = (max / 3 + 1) << 2;
		int sepLen = lineSep != null ? lineSep.length() : 0;
		int sepQtd = (encodeQtd - 1) / 76 * sepLen;
		int encArrLen = encodeQtd + sepQtd;
		char[] carray = new char[encArrLen];
		int off = 0;
		int tempLen = 0;
		for (int i = 0; i <= max; i += 3) {
			int diff = max - i;
			int qtdBytes = diff > 1 ? 2 : diff;
			// Junta até três bytes sem sinal em um bloco de 24 bits
			int block = 0;
			for (int j = 0, r = 16; j <= qtdBytes; j++, r -= 8) {
				int n = binaryData[i + j];
				block += (n < 0 ? n + 256 : n) << r;
			}
			carray[off++] = CA[block >>> 18 & 0x3f];
			carray[off++] = CA[block >>> 12 & 0x3f];
			carray[off++] = diff > 0 ? CA[block >>> 6 & 0x3f] : '=';
			carray[off++] = diff > 1 ? CA[block & 0x3f] : '=';
			if (sepQtd > 0 && encArrLen > off && (off - tempLen) % 76 == 0) {
				carray[off++] = lineSep.charAt(0);
				if (sepLen > 1) {
					carray[off++] = lineSep.charAt(1);
				}
				tempLen += sepLen;
			}
		}
		return new String(carray);
	}

	/**
	 * <p>
	 * Decodes a Base64 Sting into a byte array.
	 * </p>
	 *
	 * @param s
	 *            the string to decode
	 * @return the decoded data
	 */

	public final static byte[] decode(String s) {
		if (s == null || s.length() == 0) {
			return new byte[0];
		}
		/*
		 * Verifica padding
		 */
		int padding = 0;
		for (int i = s.length() - 1; s.charAt(i) == '='; i--) {
			padding++;
		}

		/*
		 * Verifica separadores de linha
		 */
		int separators = 0;
		for (int i = 0, iS = s.length() - padding; i < iS; i++) {
			if (IA[s.charAt(i)] < 0) {
				separators++;
			}
		}

		/*
		 * Inicializa a matriz de resultado
		 */
		int len = ((s.length() - separators) * 6 >> 3) - padding;
		byte[] dArr = new byte[len];

		/*
		 * Decodifica todos os caracteres em uma jogada
		 */
		for (int i = 0, j = 0, iS = s.length() - padding; i < iS; j += 3) {
			int rawBits = 0;
			// Junta até quatro digitos validos, ignorando separadores
			for (int k = 0; k < 4 && i < iS;) {
				int value = IA[s.charAt(i++)];
				if (value >= 0) {
					rawBits += value << (18 - 6 * k++);
				}
			}
			for (int k = 0, l = 16; k < 3 && (j + k) < len; k++, l -= 8) {
				dArr[j + k] = (byte) (rawBits >> l & 0xff);
			}
		}
		return dArr;
	}

	public static String objectToBase64(Object object) throws IOException {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		ObjectOutputStream oos = new ObjectOutputStream(baos);
		oos.writeObject(object);
		String certificadoBase64 = encode(baos.toByteArray(), null);
		baos.close();
		oos.close();
		return certificadoBase64;
	}

	public static Object base64ToObject(String string) throws IOException, ClassNotFoundException {
		byte[] byteArray = decode(string);
		ByteArrayInputStream bais = new ByteArrayInputStream(byteArray);
		ObjectInputStream ois = new ObjectInputStream(bais);
		bais.close();
		ois.close();
		return ois.readObject();
	}

}
