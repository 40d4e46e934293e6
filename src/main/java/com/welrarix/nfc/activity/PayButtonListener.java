/*
 * Click handler for the pay button in the recharge result dialog. When rechargeDone is set, it
 * sends state message 15 and branches on the static pageMode: 1 opens RedPacket and finishes, 3
 * keeps the activity open, and any other mode finishes. With blockBack set, it first hides the
 * dialog and calls onDestroy. Without blockBack, rechargeMode 4 goes straight to RedPacket, and
 * every other path dismisses the dialog at the end.
 */
package com.welrarix.nfc.activity;

import android.content.Intent;
import android.view.View;

import com.welrarix.nfc.app.context.AppState;

final class PayButtonListener
    implements View.OnClickListener
{
    private final RechangeActivity activity;

    PayButtonListener(RechangeActivity activity)
    {
        this.activity = activity;
    }

    public final void onClick(View paramView)
    {
        Intent localIntent;
        // This branch hides the dialog instead of dismissing it and never reaches the dismiss at
        // the bottom, even when rechargeDone is false.
        if (activity.blockBack) {
            activity.alertDialog.hide();
            activity.onDestroy();
            if (AppState.rechargeDone)
            {
                if (RechangeActivity.pageMode == 1)
                {
                    activity.sendStateMessage(15);

                    localIntent = new Intent();
                    localIntent.setClass(activity, RedPacket.class);
                    activity.startActivity(localIntent);
                    // rechargeDone is cleared on every path that acted on it, so the navigation
                    // runs once per completed recharge.
                    AppState.rechargeDone = false;
                    activity.finish();
                } else if (RechangeActivity.pageMode == 3) {
                    activity.sendStateMessage(15);
                    AppState.rechargeDone = false;
                }
                else
                {
                    activity.sendStateMessage(15);
                    activity.finish();
                    AppState.rechargeDone = false;
                }
            }
        } else {
            if (AppState.rechargeDone)
            {
                // Mode 4 sends no state message 15 and returns early, so the dismiss at the end is
                // skipped.
                if (activity.rechargeMode == 4)
                {
                    localIntent = new Intent();
                    localIntent.setClass(activity, RedPacket.class);
                    activity.startActivity(localIntent);
                    AppState.rechargeDone = false;
                    activity.finish();
                    return;
                }

                if (RechangeActivity.pageMode == 1)
                {
                    activity.sendStateMessage(15);

                    localIntent = new Intent();
                    localIntent.setClass(activity, RedPacket.class);
                    activity.startActivity(localIntent);
                    AppState.rechargeDone = false;
                    activity.finish();
                } else if (RechangeActivity.pageMode == 3) {
                    activity.sendStateMessage(15);
                    AppState.rechargeDone = false;
                }
                else
                {
                    activity.sendStateMessage(15);
                    activity.finish();
                    AppState.rechargeDone = false;
                }
            }

            activity.alertDialog.dismiss();
        }
    }
}
