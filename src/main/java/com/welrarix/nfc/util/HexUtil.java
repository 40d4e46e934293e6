package com.welrarix.nfc.util;

import com.welrarix.nfc.card.CardDataUtil;

public class HexUtil {

	/** Lowercase hex of the bytes. */
	public static String toHexString(byte[] bytes) {
		return CardDataUtil.bytesToHex(bytes);
	}
}
