/*
 * Stand-in for the brivofen UnionPay (PBOC, "ZLINEPAY") SDK's pay screen, com.brivofen.nfc.ui.PayStartActivity,
 * which can't be had. It pays nothing: it returns at once with extra "result" = "cancel"; only a test's own call to
 * setAnswer makes it answer otherwise ("success", "fail", "error").
 */
package com.brivofen.nfc.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PayStartActivity extends Activity {

	private static String answer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setResult(RESULT_OK, new Intent().putExtra("result", answer != null ? answer : "cancel"));
		finish();
	}

	/** For tests only: the result every later pay screen gives; null brings back "cancel". */
	public static void setAnswer(String result) {
		answer = result;
	}
}
