/*
 * Stand-in for the entry point of the brivofen UnionPay (PBOC, "ZLINEPAY") payment SDK, com.brivofen.a.a_2 (an
 * obfuscated SDK class that can't be had; its reader, TLV and transport classes are missing too). a(...) opens the
 * SDK's pay screen for a result under request code a; the pay screen stand-in answers "cancel".
 */
package com.brivofen.a;

import android.app.Activity;
import android.content.Intent;

public class a_2 {

	/** request code of the pay screen */
	public static final int a = 0x6b;

	public static void a(Activity activity, Class<?> payScreen, String orderData) {
		activity.startActivityForResult(new Intent(activity, payScreen).putExtra("data", orderData), a);
	}
}
