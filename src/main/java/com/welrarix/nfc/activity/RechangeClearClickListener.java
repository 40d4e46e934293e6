/*
 * Click handler that empties the recharge password field and hides its clear-button view,
 * returning both to their empty-input state.
 */
package com.welrarix.nfc.activity;

import android.view.View;

final class RechangeClearClickListener implements android.view.View.OnClickListener {
    final RechangeActivity activity;

    RechangeClearClickListener(RechangeActivity rechangeActivity) {
        activity = rechangeActivity;
    }

    @Override
    public final void onClick(View view) {
        activity.passwordEdit.setText("");
        activity.passwordClearView.setVisibility(View.GONE);
    }
}
