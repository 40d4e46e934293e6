/*
 * Handles a click on BaseActivity's alert. Three global flags are checked in turn:
 * RechangeActivity.pageMode equal to 1, AppState.pendingRedPacketReturn and
 * AppState.pendingRedPacketRedirect. For each one that is set, RedPacket is opened from
 * AppState.currentActivity, that activity is finished and the flag is cleared; the alert is
 * dismissed in every case.
 */
package com.welrarix.nfc.activity;

import android.content.Intent;
import android.view.View;

import com.welrarix.nfc.app.context.AppState;

final class BaseActivityClickListener implements android.view.View.OnClickListener {

    BaseActivityClickListener(BaseActivity baseactivity) {
        super();
        activity = baseactivity;
    }

    final BaseActivity activity;

    @Override
    public final void onClick(View view) {
        // The three checks are independent rather than chained with else, so each flag that is set
        // starts RedPacket once.
        if (RechangeActivity.pageMode == 1) {
            Intent nfcNetServiceIntent = new Intent();
            // The intent starts from whichever activity AppState records as current, not from the
            // listener's own activity.
            nfcNetServiceIntent.setClass(AppState.currentActivity, RedPacket.class);
            AppState.currentActivity.startActivity(nfcNetServiceIntent);
            // Setting pageMode to -1 stops a later click from taking this branch again.
            RechangeActivity.pageMode = -1;
            AppState.currentActivity.finish();
        }
        if (AppState.pendingRedPacketReturn) {
            Intent nfcNetServiceIntent = new Intent();
            nfcNetServiceIntent.setClass(AppState.currentActivity, RedPacket.class);
            AppState.currentActivity.startActivity(nfcNetServiceIntent);
            AppState.currentActivity.finish();
            // Clearing the flag stops a later click from redirecting again.
            AppState.pendingRedPacketReturn = false;
        }
        if (AppState.pendingRedPacketRedirect) {
            Intent nfcNetServiceIntent = new Intent();
            nfcNetServiceIntent.setClass(AppState.currentActivity, RedPacket.class);
            AppState.currentActivity.startActivity(nfcNetServiceIntent);
            AppState.currentActivity.finish();
            AppState.pendingRedPacketRedirect = false;
        }
        ((BaseActivity) activity).alert.dismiss();
    }
}
