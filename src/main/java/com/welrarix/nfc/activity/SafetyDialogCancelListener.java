/*
 * Hides the activity's shared dialog on click; hide keeps the dialog object alive, so the same
 * instance can be shown again.
 */
package com.welrarix.nfc.activity;

import android.view.View;

final class SafetyDialogCancelListener implements View.OnClickListener {
    final SafetyActivity activity;

    SafetyDialogCancelListener(SafetyActivity safetyActivity)
    {
        this.activity = safetyActivity;
    }

    public final void onClick(View view)
    {
    	activity.dialog.hide();
    }
}
