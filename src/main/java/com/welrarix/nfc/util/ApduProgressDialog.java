package com.welrarix.nfc.util;

import android.content.Context;

/** The dialog shown while the card is written: its text is the share written so far ("40%"). */
public class ApduProgressDialog extends CustomProgressDialog {

	public ApduProgressDialog(Context context) {
		super(context);
		setMessageText("0%");
		setCancelableOnTouch(false);
	}
}
