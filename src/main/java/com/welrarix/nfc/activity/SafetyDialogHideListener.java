/*
 * Hides the activity's shared dialog on click without dismissing it, so a later show call can
 * reuse the same instance.
 */
package com.welrarix.nfc.activity;

import android.view.View;

final class SafetyDialogHideListener implements View.OnClickListener {
    final SafetyActivity activity;

    SafetyDialogHideListener(SafetyActivity safetyActivity)
    {
        this.activity = safetyActivity;
    }

    public final void onClick(View view)
    {
    	activity.dialog.hide();
    }
}
