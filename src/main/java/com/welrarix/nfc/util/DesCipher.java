package com.welrarix.nfc.util;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import com.welrarix.nfc.card.CardDataUtil;

/** DES (ECB, PKCS5 padding) with the first 8 bytes of the key string; ciphertext in hex. */
public class DesCipher {
	private Cipher decryptCipher;

	public DesCipher(String key) throws Exception {
		byte[] keyBytes = new byte[8];
		byte[] given = key.getBytes();
		System.arraycopy(given, 0, keyBytes, 0, Math.min(given.length, 8));
		decryptCipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
		decryptCipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(keyBytes, "DES"));
	}

	public String decrypt(String hex) throws Exception {
		return new String(decryptCipher.doFinal(CardDataUtil.hexToBytes(hex)));
	}
}
