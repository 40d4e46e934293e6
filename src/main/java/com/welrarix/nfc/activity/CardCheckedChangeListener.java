/*
 * Mirrors the checkbox into isFirstLoad, which the upgrade confirm listener reads to decide
 * whether to hide the offered version.
 */
package com.welrarix.nfc.activity;

import android.widget.CompoundButton;

final class CardCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
	
	final CardActivity activity;
	
	CardCheckedChangeListener(CardActivity cardActivity){
		activity = cardActivity;
	}

	public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
		activity.isFirstLoad = isChecked;
	}
}
