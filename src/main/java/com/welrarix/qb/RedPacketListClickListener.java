/*
 * Opens the RedPacket screen from the red-packet dialog's list button.
 */
package com.welrarix.qb;

import android.content.Intent;
import android.view.View;

import com.welrarix.nfc.activity.RedPacket;

final class RedPacketListClickListener
  implements View.OnClickListener
{
  final QBActivity activity;

  RedPacketListClickListener(QBActivity paramQBActivity)
  {
    activity=paramQBActivity;
  }

  @Override
  public final void onClick(View paramView)
  {
    Intent localIntent = new Intent(this.activity, RedPacket.class);
    this.activity.startActivity(localIntent);
    // Finishing QBActivity removes it from the back stack, so going back from RedPacket does not
    // return here.
    this.activity.finish();
  }
}
