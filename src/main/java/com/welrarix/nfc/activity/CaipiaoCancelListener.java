/*
 * Cancels the activity's red-packet dialog when clicked; that dialog must already exist on the
 * activity, or the call throws.
 */
package com.welrarix.nfc.activity;

import android.view.View;
import android.view.View.OnClickListener;

final class CaipiaoCancelListener implements OnClickListener {

	final CaipiaoActivity activity;

	CaipiaoCancelListener(CaipiaoActivity caipiaoActivity) {
		super();
		activity = caipiaoActivity;
	}

	public final void onClick(View view) {
		activity.redPacketDialog.cancel();
	}
}
