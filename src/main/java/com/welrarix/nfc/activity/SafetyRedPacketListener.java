/*
 * Opens the RedPacket activity from the safety screen with an explicit intent that carries no
 * extras; the safety activity stays on the back stack underneath.
 */
package com.welrarix.nfc.activity;

import android.content.Intent;
import android.view.View;

final class SafetyRedPacketListener implements View.OnClickListener {
    final SafetyActivity activity;

    SafetyRedPacketListener(SafetyActivity safetyActivity)
    {
        this.activity = safetyActivity;
    }

    public final void onClick(View view)
    {
    	Intent intent = new Intent(activity, RedPacket.class);
        activity.startActivity(intent);
    }
}
