package com.welrarix.nfc.util;

import java.text.SimpleDateFormat;
import java.util.Date;

/** The current time as the push messages compare it: a time stamp, and a date that parses as an int. */
public class DateUtil {

	public static String getCurrentTime() {
		return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
	}

	public static String getCurrentTimeString() {
		return new SimpleDateFormat("yyyyMMdd").format(new Date());
	}
}
