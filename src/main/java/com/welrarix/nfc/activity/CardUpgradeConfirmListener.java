/*
 * Closes the upgrade alert. If the user ticked the checkbox (isFirstLoad) and the server version
 * is newer than the stored hidden version, it saves the server version as text under versionHide.
 */
package com.welrarix.nfc.activity;

import android.view.View;
import android.view.View.OnClickListener;

import com.welrarix.nfc.app.context.AppState;
import com.welrarix.upgrade.UpgradeChecker;

final class CardUpgradeConfirmListener implements OnClickListener {
	
	final CardActivity activity;
	
	CardUpgradeConfirmListener(CardActivity cardActivity){
		activity = cardActivity;
	}

	@Override
	public final void onClick(View view) {
		((CardActivity)activity).alert.dismiss();
		// Remember the offered version as hidden when the user asked not to be reminded
		if(activity.isFirstLoad && UpgradeChecker.isNewerVersion(AppState.serverVersion, activity.hiddenVersion)) {
			activity.sData.putValueByResId(R.string.versionHide, (new StringBuilder()).append(AppState.serverVersion).toString());
		}
	}
}
