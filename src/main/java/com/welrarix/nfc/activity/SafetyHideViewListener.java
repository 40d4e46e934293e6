/*
 * On click, rechecks connectivity; only when isNetworkAvailable returns true does it call
 * markNetworkAvailable and hide netDropdown, so without a network the dropdown stays visible.
 */
package com.welrarix.nfc.activity;

import android.view.View;

final class SafetyHideViewListener implements View.OnClickListener {
    final SafetyActivity activity;

    SafetyHideViewListener(SafetyActivity safetyActivity)
    {
        this.activity = safetyActivity;
    }

    public final void onClick(View view)
    {
        if (activity.isNetworkAvailable())
        {
            SafetyActivity.markNetworkAvailable(activity);
            activity.netDropdown.setVisibility(view.GONE);
        }
    }
}
