/*
 * Calls SafetyActivity.shareToWeChat with 1 on click, the counterpart of the listener that passes
 * 0; nothing else differs between them.
 */
package com.welrarix.nfc.activity;

import android.view.View;

final class SafetyToggleOnListener implements View.OnClickListener {
    final SafetyActivity activity;

    SafetyToggleOnListener(SafetyActivity safetyActivity)
    {
        this.activity = safetyActivity;
    }

    public final void onClick(View view)
    {
    	SafetyActivity.shareToWeChat(activity, 1);
    }
}
