/*
 * Click handler for the result dialog that cancels RechangeActivity.resultDialog. Only when the
 * shared AppState.redPacketRecharge flag is set does it clear that flag and call the activity's
 * onDestroy.
 */
package com.welrarix.nfc.activity;

import android.view.View;

import com.welrarix.nfc.app.context.AppState;

final class DialogConfirmListener
    implements View.OnClickListener
{
    private final RechangeActivity activity;

    DialogConfirmListener(RechangeActivity activity)
    {
        this.activity = activity;
    }

    public final void onClick(View v)
    {
        activity.resultDialog.cancel();
        if (AppState.redPacketRecharge) {
            // Cleared before the teardown, so a second click only cancels the dialog.
            AppState.redPacketRecharge = false;
            activity.onDestroy();
        }
    }
}
