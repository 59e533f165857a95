/*
 * Encrypts and decrypts with AES in ECB mode with PKCS5 padding under one fixed key, and converts
 * to and from Base64 as a separate step, so callers chain the two. Each method works on an array
 * slice given by offset and length. For example, 20 input bytes encrypt to 32, and encoding those
 * 32 gives 44 Base64 bytes.
 */
package com.bw.gamecomb.lite.util;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The management server protocol's body encoding: AES with the SDK's key, then Base64.
 */
public class CryptoUtil {

	private static final SecretKeySpec KEY = new SecretKeySpec(
			"bw-gamecomb-sdk!".getBytes(StandardCharsets.US_ASCII), "AES");
	private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";

	public static byte[] encrypt(byte[] data, int offset, int length) throws GeneralSecurityException {
		return crypt(Cipher.ENCRYPT_MODE, data, offset, length);
	}

	public static byte[] decrypt(byte[] data, int offset, int length) throws GeneralSecurityException {
		return crypt(Cipher.DECRYPT_MODE, data, offset, length);
	}

	private static byte[] crypt(int mode, byte[] data, int offset, int length) throws GeneralSecurityException {
		// A new Cipher is made on each call because a Cipher instance holds state and is not meant
		// to be shared between threads.
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(mode, KEY);
		return cipher.doFinal(data, offset, length);
	}

	public static byte[] encode(byte[] data, int offset, int length) {
		// The slice is copied first because the encoder takes a whole array; an offset plus length
		// past the end pads the copy with zeros.
		return Base64.getEncoder().encode(Arrays.copyOfRange(data, offset, offset + length));
	}

	public static byte[] decode(byte[] data, int offset, int length) {
		return Base64.getDecoder().decode(Arrays.copyOfRange(data, offset, offset + length));
	}
}
