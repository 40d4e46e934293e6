package com.welrarix.nfc.view;

import android.content.Context;

import com.welrarix.nfc.util.CustomProgressDialog;

/** The "loading" dialog of the recharge and station screens: the app's wait dialog. */
public class LoadingDialog extends CustomProgressDialog {

	public LoadingDialog(Context context) {
		super(context);
	}
}
