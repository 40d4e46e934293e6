/*
 * Hides the activity's shared dialog and then passes the activity to SafetyActivity.exitApp, so
 * the dialog is hidden before exitApp runs.
 */
package com.welrarix.nfc.activity;

import android.view.View;

final class SafetyDialogHideAndRefreshListener implements View.OnClickListener {
    final SafetyActivity activity;

    SafetyDialogHideAndRefreshListener(SafetyActivity safetyActivity)
    {
        this.activity = safetyActivity;
    }

    public final void onClick(View view)
    {
    	activity.dialog.hide();
		SafetyActivity.exitApp(activity);
    }
}
