package com.welrarix.nfc.card;

/** Conversions the card readers use on the card's answers. */
public class CardDataUtil {

	public static byte[] hexToBytes(String hex) {
		byte[] bytes = new byte[hex.length() / 2];
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		}
		return bytes;
	}

	public static String bytesToHex(byte[] bytes) {
		StringBuilder hex = new StringBuilder();
		for (byte b : bytes) {
			hex.append(String.format("%02x", b & 0xff));
		}
		return hex.toString();
	}

	/** Four bytes from offset, big-endian. */
	public static int bytesToInt(byte[] bytes, int offset) {
		int value = 0;
		for (int i = 0; i < 4; i++) {
			value = (value << 8) | (bytes[offset + i] & 0xff);
		}
		return value;
	}

	/** Four bytes from offset, little-endian. */
	public static int bytesToIntReversed(byte[] bytes, int offset) {
		int value = 0;
		for (int i = 3; i >= 0; i--) {
			value = (value << 8) | (bytes[offset + i] & 0xff);
		}
		return value;
	}

	/** Yuan with two decimals. */
	public static String formatAmount(float yuan) {
		return String.format("%.2f", yuan);
	}

	/** An amount in fen, as yuan. */
	public static String formatLong(long fen) {
		return formatAmount(fen / 100.0f);
	}

	/** The card number: the bytes in hex. */
	public static String formatChars(byte[] chars) {
		return bytesToHex(chars);
	}

	public static void fillChars(byte[] chars, int length) {
		java.util.Arrays.fill(chars, 0, length, (byte) 0);
	}

	/** The card number in the application's basic file (0x15): its bytes 12-19 in hex. */
	public static String parseCardNumber(byte[] data) {
		byte[] number = new byte[8];
		System.arraycopy(data, 12, number, 0, 8);
		return bytesToHex(number);
	}

	/**
	 * A transaction record (serial 2, overdraft 3, amount 4, type 1, terminal 6, date 4, time 3 bytes) as
	 * "type,date,time,amount"; "InvalidRecords" when it is short or empty.
	 */
	public static String parseRecord(String hex) {
		if (hex.length() < 46 || hex.substring(0, 46).matches("0+")) {
			return "InvalidRecords";
		}
		String date = hex.substring(32, 36) + "-" + hex.substring(36, 38) + "-" + hex.substring(38, 40);
		String time = hex.substring(40, 42) + ":" + hex.substring(42, 44) + ":" + hex.substring(44, 46);
		return hex.substring(18, 20) + "," + date + "," + time + ","
				+ formatAmount(bytesToInt(hexToBytes(hex.substring(10, 18)), 0) / 100.0f);
	}
}
