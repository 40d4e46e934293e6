/*
 * Click handler on RedEnvelopesActivity that launches RedPacket with an explicit intent and then
 * finishes itself, so going back does not return here. It is the reverse of
 * OpenRedEnvelopesListener.
 */
package com.welrarix.nfc.activity;

import android.content.Intent;
import android.view.View;

final class OpenRedPacketListener
    implements View.OnClickListener
{
    private final RedEnvelopesActivity activity;

    OpenRedPacketListener(RedEnvelopesActivity activity)
    {
        this.activity = activity;
    }

    public final void onClick(View v)
    {
        Intent localIntent = new Intent();
        localIntent.setClass(activity, RedPacket.class);
        activity.startActivity(localIntent);
        activity.finish();
    }
}
