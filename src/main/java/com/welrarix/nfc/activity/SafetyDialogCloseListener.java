/*
 * Hides the activity's shared dialog on click, like the other hide listeners; the window
 * disappears but the dialog can be shown again.
 */
package com.welrarix.nfc.activity;

import android.view.View;

final class SafetyDialogCloseListener implements View.OnClickListener {
    final SafetyActivity activity;

    SafetyDialogCloseListener(SafetyActivity safetyActivity)
    {
        this.activity = safetyActivity;
    }

    public final void onClick(View view)
    {
    	activity.dialog.hide();
    }
}
