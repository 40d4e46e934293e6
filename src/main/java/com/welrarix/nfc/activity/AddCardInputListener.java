/*
 * Reads the typed card number into the activity and starts the query only when it is 17 or 20
 * characters long; any other length shows a prompt instead.
 */
package com.welrarix.nfc.activity;

import android.view.View;

final class AddCardInputListener implements View.OnClickListener {
	final AddCardActivity activity;

	AddCardInputListener(AddCardActivity addCardActivity) {
		this.activity = addCardActivity;
	}

	public final void onClick(View view) {
		// The activity's cardNumber is overwritten before the check, so rejected input also
		// replaces the earlier value.
		activity.cardNumber = activity.cardNumberEdit.getText().toString();
		
		// Only the length is checked, not the characters: "1234" (length 4) shows the prompt, and
		// any 17-character string passes.
		if (activity.cardNumber.length() == 17 || activity.cardNumber.length() == 20) {
			activity.startQuery();
		} else {
			activity.toastView("请输入17位或20位卡号");
		}

	}
}
