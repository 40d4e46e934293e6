package com.welrarix.nfc.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.welrarix.nfc.app.context.AppState;

/**
 * The app's saved settings (token, mobile, versions, card aliases ...), kept in the shared preferences "sData".
 * A key is either a string itself or a string resource, whose text is the key; a value not saved reads "".
 */
public class PrefsStore {

	private static SharedPreferences prefs() {
		return AppState.context.getSharedPreferences("sData", Context.MODE_PRIVATE);
	}

	public static String get(int resId) {
		return prefs().getString(AppState.context.getString(resId), "");
	}

	public static void set(String key, String value) {
		prefs().edit().putString(key, value).commit();
	}

	public static String getValueByResId(int resId) {
		return get(resId);
	}

	public static void putValueByResId(int resId, String value) {
		set(AppState.context.getString(resId), value);
	}

	public String getValue(String key) {
		return prefs().getString(key, "");
	}

	public void putValue(String key, String value) {
		set(key, value);
	}

	public String read(String key) {
		return getValue(key);
	}

	public String readById(int resId) {
		return get(resId);
	}
}
