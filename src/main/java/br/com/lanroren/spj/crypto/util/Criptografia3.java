/*
 * Turns a user and password into a repeatable Base64 fingerprint. The concatenated text is hashed
 * into a 16-byte AES key and encrypted under it with AES/CBC/PKCS5Padding. The ciphertext is then
 * hashed again and encoded, so the same inputs always give the same output.
 */
package br.com.lanroren.spj.crypto.util;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class Criptografia3 {

	/**
	 * Only a 16-byte rawKey gets through init, since the same bytes serve as both the AES key and
	 * the CBC IV, and the IV must match the 16-byte block size.
	 */
	private static Cipher getAESInstanceWithSha256Key(byte[] rawKey,
			int cryptMode) throws NoSuchAlgorithmException,
			InvalidKeyException, NoSuchPaddingException,
			InvalidAlgorithmParameterException {

		SecretKeySpec skeySpec = new SecretKeySpec(rawKey, "AES");

		String algo = "AES/CBC/PKCS5Padding";
		Cipher cipher = Cipher.getInstance(algo);

		IvParameterSpec ivParameterSpec = new IvParameterSpec(rawKey);
		cipher.init(cryptMode, skeySpec, ivParameterSpec);

		return cipher;
	}

	/**
	 * Truncates or zero-pads to newLength; cifraTipo3 uses it to cut the digest to its first 16
	 * bytes.
	 */
	private static byte[] copyOf(byte[] original, int newLength) {

		byte[] copy = new byte[newLength];

		System.arraycopy(original, 0, copy, 0, Math.min(original.length,
				newLength));

		return copy;
	}

	/**
	 * PKCS5 padding always adds 1 to 16 bytes, so a 10-byte text gives 16 bytes of ciphertext and
	 * a 16-byte text gives 32.
	 */
	public static byte[] encryptAES(byte[] rawKey, String texto)
			throws InvalidKeyException, NoSuchAlgorithmException,
			NoSuchPaddingException, IllegalBlockSizeException,
			BadPaddingException, InvalidAlgorithmParameterException {

		Cipher cipher = getAESInstanceWithSha256Key(rawKey, Cipher.ENCRYPT_MODE);

		byte[] bytes = texto.getBytes();

		return cipher.doFinal(bytes);
	}

	public static byte[] decryptAES(byte[] rawKey, byte[] cifrado)
			throws InvalidKeyException, NoSuchAlgorithmException,
			NoSuchPaddingException, IllegalBlockSizeException,
			BadPaddingException, InvalidAlgorithmParameterException {

		Cipher cipher = getAESInstanceWithSha256Key(rawKey, Cipher.DECRYPT_MODE);

		return cipher.doFinal(cifrado);
	}
	
	public static String cifraTipo3(String usuario, String senha) throws NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException, IllegalBlockSizeException, BadPaddingException, InvalidAlgorithmParameterException {

	   // Criptografia
		String texto = usuario + senha;
		byte[] rawKey = copyOf(CriptoUtil.digest(texto.getBytes(),"sha-256"),16);
	   
	   byte[] cifrado = encryptAES(rawKey, texto);

	   return Base64Util.encode(CriptoUtil.digest(cifrado,"sha-256"), null);

	   }

}
