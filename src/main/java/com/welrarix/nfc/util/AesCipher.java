package com.welrarix.nfc.util;

import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC/PKCS5 over the "data" field of every request and reply, Base64 text.
 * The first commit holds no key: KEY and IV are placeholders (README, "Stand-ins").
 */
public class AesCipher {

	private static final String KEY = "welrarix-nfc-key"; // placeholder, 16 bytes
	private static final String IV = "welrarix-nfc-iv!"; // placeholder, 16 bytes

	public static String encrypt(String text) {
		try {
			return Base64.getEncoder().encodeToString(cipher(Cipher.ENCRYPT_MODE).doFinal(text.getBytes("utf-8")));
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	public static String decrypt(String text) {
		try {
			return new String(cipher(Cipher.DECRYPT_MODE).doFinal(Base64.getDecoder().decode(text.trim())), "utf-8");
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	private static Cipher cipher(int mode) throws Exception {
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(mode, new SecretKeySpec(KEY.getBytes("utf-8"), "AES"), new IvParameterSpec(IV.getBytes("utf-8")));
		return cipher;
	}
}
