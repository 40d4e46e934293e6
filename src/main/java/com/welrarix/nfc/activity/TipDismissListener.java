/*
 * Click handler that dismisses the alert dialog. Only when the static pageMode is 1 does it set
 * the shared AppState.tipConfirmed flag to true; other modes leave the flag unchanged.
 */
package com.welrarix.nfc.activity;

import android.view.View;

import com.welrarix.nfc.app.context.AppState;

final class TipDismissListener
    implements View.OnClickListener
{
    private final RechangeActivity activity;

    TipDismissListener(RechangeActivity activity)
    {
        this.activity = activity;
    }

    public final void onClick(View v)
    {
        activity.alertDialog.dismiss();
        if (RechangeActivity.pageMode == 1)
            AppState.tipConfirmed = true;
    }
}
