/*
 * Converts bytes to uppercase hex text one byte at a time through the single-byte toHexString,
 * while the toHexBytes overloads hand hex decoding and encoding to Bouncy Castle's Hex.
 */
package br.jus.tjce.websocket.assinatura;

import org.bouncycastle.util.encoders.Hex;

public class SignerUtil {

	
	public static String toHexString(byte[] code) {
		StringBuffer buffer = new StringBuffer();
		for (byte b:code){
			buffer.append(toHexString(b));
		}
		return buffer.toString().trim();
	}

	public static byte[] toHexBytes(String code) {
		return Hex.decode(code);
	}
	public static byte[] toHexBytes(byte[] code) {
		return Hex.encode(code);
	}
	public static String toHexString(byte code) {
		StringBuffer buffer = new StringBuffer();
		int i;
		// Masking after the shift drops sign extension, so byte 0xAB (-85) gives nibbles 10 and
		// 11, written 'a' and 'b', then uppercased to "AB".
		i = (char) ((code >> 4) & 0x0F);
		if (i > 0x09)
			i = i - 10 + 'a';
		else
			i += '0';
		buffer.append((char) i);
		i = (char) (code & 0x0F);
		if (i > 0x09)
			i = i - 10 + 'a';
		else
			i += '0';
		buffer.append((char) i);
		return buffer.toString().toUpperCase();
	}
	
}
