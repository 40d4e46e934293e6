/*
 * Closes the upgrade alert and still starts UpGradeService; unlike the upgrade listener, it shows
 * no progress dialog.
 */
package com.welrarix.nfc.activity;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

import com.welrarix.upgrade.UpGradeService;

final class CardUpgradeCancelListener implements OnClickListener {
	
	final CardActivity activity;
	
	CardUpgradeCancelListener(CardActivity cardActivity){
		activity = cardActivity;
	}

	@Override
	public final void onClick(View view) {
		((CardActivity)activity).alert.dismiss();
		Intent intent = new Intent(activity, UpGradeService.class);
		activity.startService(intent);
	}
}
