// Stand-in for the jTTS engine SDK (com.velvalia.ejtts.TTSEngine, a native speech engine): it keeps the parameters it
// is given and synthesizes no voice; every call answers 0 (success).
package com.velvalia.ejtts;

import java.util.HashMap;
import java.util.Map;

public class TTSEngine {
	private static final Map<Integer, Long> params = new HashMap<Integer, Long>();

	public static int jtTTSInit(String configFile, String extra, String type, d handle) {
		handle.a = 1;
		return 0;
	}

	public static int jtTTSEnd(long handle) {
		return 0;
	}

	public static synchronized int jtTTSSetParam(long handle, int type, long value) {
		params.put(type, value);
		return 0;
	}

	public static int a(long handle, int type, int value) {
		return jtTTSSetParam(handle, type, value);
	}

	public static synchronized int jtTTSGetParam(long handle, int type, d value) {
		Long v = params.get(type);
		value.a = v == null ? 0 : v;
		return 0;
	}

	public static int jtTTSSynthStop(long handle) {
		return 0;
	}

	public static int jtTTSSetOutputVoiceCB(long handle, b callback) {
		return 0;
	}

	public static int jtTTSSetProgessCB(long handle, c callback) {
		return 0;
	}

	public static int jtTTSSetInputTextCB(long handle, a_2 callback) {
		return 0;
	}

	public static int jtTTSSynthesize(long handle) {
		return 0;
	}
}
