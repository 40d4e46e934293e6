package com.welrarix.nfc.card;

/** The card-writing session's id that the refund reports (0160, 0175) carry. */
public class CardSession {
	public static String sessionId = "";
}
