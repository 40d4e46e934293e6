/*
 * Dismisses the activity's shared dialog on click, which removes its window entirely instead of
 * only making it invisible.
 */
package com.welrarix.nfc.activity;

import android.view.View;

final class SafetyDialogDismissListener implements View.OnClickListener {
    final SafetyActivity activity;

    SafetyDialogDismissListener(SafetyActivity safetyActivity)
    {
        this.activity = safetyActivity;
    }

    public final void onClick(View view)
    {
    	activity.dialog.dismiss();
    }
}
