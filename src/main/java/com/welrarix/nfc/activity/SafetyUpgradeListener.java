/*
 * Hides the shared dialog, then starts UpGradeService; if the service is already running, it
 * receives another start command rather than a second instance being created.
 */
package com.welrarix.nfc.activity;

import android.content.Intent;
import android.view.View;

import com.welrarix.upgrade.UpGradeService;

final class SafetyUpgradeListener implements View.OnClickListener {
    final SafetyActivity activity;

    SafetyUpgradeListener(SafetyActivity safetyActivity)
    {
        this.activity = safetyActivity;
    }

    public final void onClick(View view)
    {
    	activity.dialog.hide();
		Intent intent = new Intent(activity, UpGradeService.class);
		activity.startService(intent);
    }
}
