/*
 * Calls SafetyActivity.shareToWeChat with 0 on click; its sibling listener passes 1, and that
 * argument is the only difference between them.
 */
package com.welrarix.nfc.activity;

import android.view.View;

final class SafetyToggleOffListener implements View.OnClickListener {
    final SafetyActivity activity;

    SafetyToggleOffListener(SafetyActivity safetyActivity)
    {
        this.activity = safetyActivity;
    }

    public final void onClick(View view)
    {
    	SafetyActivity.shareToWeChat(activity, 0);
    }
}
