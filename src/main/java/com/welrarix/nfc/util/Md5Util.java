package com.welrarix.nfc.util;

import java.security.MessageDigest;

/**
 * The "sign" field: MD5 (lower-case hex) of msgType + data + a salt.
 * The first commit holds no salt: SALT is a placeholder (README, "Stand-ins").
 */
public class Md5Util {

	private static final String SALT = "welrarix-nfc-salt"; // placeholder

	public static String sign(String msgType, String data) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest((msgType + data + SALT).getBytes("utf-8"));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}
}
