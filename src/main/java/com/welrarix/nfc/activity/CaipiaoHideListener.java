/*
 * Click handler that hides, rather than dismisses, the dialog held in the given CaipiaoActivity's
 * dialog field, and leaves the activity running.
 */
package com.welrarix.nfc.activity;

import android.view.View;
import android.view.View.OnClickListener;

final class CaipiaoHideListener implements OnClickListener {
	
	final CaipiaoActivity activity;
	
	CaipiaoHideListener(CaipiaoActivity caipiaoActivity){
		activity = caipiaoActivity;
	}

	@Override
	public final void onClick(View v) {
		activity.dialog.hide();
	}
}
