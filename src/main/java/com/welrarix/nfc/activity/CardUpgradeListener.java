/*
 * Closes the upgrade alert, starts UpGradeService, and shows a new progress dialog, stored on the
 * activity, that touches outside it cannot cancel.
 */
package com.welrarix.nfc.activity;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

import com.welrarix.nfc.app.context.AppState;
import com.welrarix.nfc.util.CustomProgressDialog;
import com.welrarix.upgrade.UpGradeService;

final class CardUpgradeListener implements OnClickListener {
	
	final CardActivity activity;
	
	CardUpgradeListener(CardActivity cardActivity){
		activity = cardActivity;
	}

	@Override
	public final void onClick(View view) {
		((CardActivity)activity).alert.dismiss();
		Intent intent = new Intent(activity, UpGradeService.class);
		activity.startService(intent);
		// The dialog is built on the shared AppState.context rather than the activity, and it
		// replaces any earlier one held in upgradeDialog.
		activity.upgradeDialog = new CustomProgressDialog(AppState.context);
		activity.upgradeDialog.show();
		activity.upgradeDialog.setCancelableOnTouch(false);
	}
}
