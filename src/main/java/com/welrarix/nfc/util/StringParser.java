package com.welrarix.nfc.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Takes the verification code (the first run of digits) out of a text message. */
public class StringParser {

	public static String extractNumber(String text) {
		Matcher m = Pattern.compile("\\d+").matcher(text);
		return m.find() ? m.group() : "";
	}
}
