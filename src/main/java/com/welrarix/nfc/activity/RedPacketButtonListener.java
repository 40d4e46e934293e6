package com.welrarix.nfc.activity;

import android.content.Intent;
import android.view.View;

/** MyCard's red packet dialog: open the red packet list. */
final class RedPacketButtonListener implements View.OnClickListener {
	final MyCard activity;

	RedPacketButtonListener(MyCard myCard) {
		activity = myCard;
	}

	@Override
	public final void onClick(View view) {
		activity.startActivity(new Intent(activity, RedPacket.class));
		activity.redPacketDialog.dismiss();
	}
}
