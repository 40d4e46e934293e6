/*
 * Asks the safety activity to show its logout dialog when the bound view is clicked, and changes
 * no state itself.
 */
package com.welrarix.nfc.activity;

import android.view.View;

final class SafetyRefreshListener implements View.OnClickListener {
    final SafetyActivity activity;

    SafetyRefreshListener(SafetyActivity safetyActivity)
    {
        this.activity = safetyActivity;
    }

    public final void onClick(View view)
    {
    	activity.showLogoutDialog();
    }
}
