/*
 * Closes the red-packet detail activity when the bound view is clicked, returning to the activity
 * beneath it on the back stack.
 */
package com.welrarix.nfc.activity;

import android.view.View;

final class RedpacketFinishClickListener implements
		View.OnClickListener {
	final RedpacketDetailsActivity activity;

	RedpacketFinishClickListener(RedpacketDetailsActivity redpacketDetailsActivity){
		this.activity = redpacketDetailsActivity ;

	}

	public final void onClick(View view) {
		activity.finish();
	}
}
