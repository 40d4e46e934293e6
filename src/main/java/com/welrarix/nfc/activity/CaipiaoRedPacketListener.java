/*
 * Opens the red-packet screen on click, then calls the lottery activity's onDestroy directly
 * instead of going through the lifecycle.
 */
package com.welrarix.nfc.activity;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

final class CaipiaoRedPacketListener implements OnClickListener {
	
	final CaipiaoActivity activity;
	
	CaipiaoRedPacketListener(CaipiaoActivity caipiaoActivity){
		this.activity = caipiaoActivity;
	}

	@Override
	public final void onClick(View view) {
		Intent intent = new Intent(activity, RedPacket.class);
		activity.startActivity(intent);
		activity.onDestroy();
	}
}
