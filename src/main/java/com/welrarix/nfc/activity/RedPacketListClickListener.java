package com.welrarix.nfc.activity;

import android.content.Intent;
import android.view.View;

/** TravelCardReferActivityNext's red packet dialog: open the red packet list. */
final class RedPacketListClickListener implements View.OnClickListener {
	final TravelCardReferActivityNext activity;

	RedPacketListClickListener(TravelCardReferActivityNext travelCardReferActivityNext) {
		activity = travelCardReferActivityNext;
	}

	@Override
	public final void onClick(View view) {
		activity.startActivity(new Intent(activity, RedPacket.class));
		activity.redPacketDialog.dismiss();
	}
}
