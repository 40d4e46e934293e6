/*
 * Click handler for the step after a red-packet result. If AppState.redPacketRecharge is set, it
 * clears that flag, sets fromRedPacket, relaunches RechangeActivity with the recordId and amount
 * results as extras, and finishes this instance. Otherwise it opens RedPacket and calls onDestroy
 * on the current activity.
 */
package com.welrarix.nfc.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.welrarix.nfc.app.context.AppState;

final class RedPacketNextListener
    implements View.OnClickListener
{
    private final RechangeActivity activity;

    RedPacketNextListener(RechangeActivity activity)
    {
        this.activity = activity;
    }

    public final void onClick(View paramView)
    {
        if (AppState.redPacketRecharge) {
            AppState.redPacketRecharge = false;
            AppState.fromRedPacket = true;
            Intent localIntent = new Intent();
            Bundle localBundle = new Bundle();
            localBundle.putString("recordId", activity.recordIdResult);
            localBundle.putString("amount", activity.amountResult);
            localIntent.putExtras(localBundle);
            localIntent.setClass(activity, RechangeActivity.class);
            activity.startActivity(localIntent);
            activity.finish();
        } else {
            Intent intent = new Intent(activity, RedPacket.class);
            activity.startActivity(intent);
            activity.onDestroy();
        }
    }
}
