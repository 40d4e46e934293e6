/*
 * Click handler that ends the CaipiaoActivity given to its constructor by calling its finish
 * method.
 */
package com.welrarix.nfc.activity;

import android.view.View;
import android.view.View.OnClickListener;

final class CaipiaoCloseListener implements OnClickListener {

	final CaipiaoActivity activity;

	CaipiaoCloseListener(CaipiaoActivity caipiaoActivity) {
		super();
		activity = caipiaoActivity;
	}

	public final void onClick(View v) {
		activity.finish();
	}

}
