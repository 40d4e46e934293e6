/*
 * Click handler for the network hint: while payState is 0 it only resets rechargeMode to 0;
 * otherwise it checks isNetState and either shows netDropdown or hides it.
 */
package com.welrarix.nfc.activity;

import android.view.View;

import com.welrarix.nfc.app.context.AppState;

final class RechangeNetClickListener implements android.view.View.OnClickListener {
    final RechangeActivity activity;

    RechangeNetClickListener(RechangeActivity rechangeActivity) {
        activity = rechangeActivity;
    }

    @Override
    public final void onClick(View view) {
        if (activity.payState == 0)
            activity.rechargeMode = 0;
        else if (!activity.isNetState()) {
            // When isNetState reports false, online is cleared and the dropdown is made visible.
            activity.online = false;
            activity.netDropdown.setVisibility(View.VISIBLE);
        } else {
            // AppState.loadingDialog is shared and may be null, so it is dismissed only when
            // present.
            if (AppState.loadingDialog != null) {
                AppState.loadingDialog.dismiss();
            }
            activity.netDropdown.setVisibility(View.GONE);
        }
    }
}
