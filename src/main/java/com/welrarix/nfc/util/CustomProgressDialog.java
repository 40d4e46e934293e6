package com.welrarix.nfc.util;

import android.app.ProgressDialog;
import android.content.Context;

/** The "please wait" dialog shown while a request is on its way. */
public class CustomProgressDialog extends ProgressDialog {

	public CustomProgressDialog(Context context) {
		super(context);
		setMessage("正在加载，请稍候...");
	}

	public void setMessageText(String text) {
		setMessage(text);
	}

	public void setCancelableOnTouch(boolean cancelable) {
		setCancelable(cancelable);
		setCanceledOnTouchOutside(cancelable);
	}
}
