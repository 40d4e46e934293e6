/*
 * On click, starts the RedPacket activity from the PayMentsRecord screen, then calls that screen's
 * onDestroy directly.
 */
package com.welrarix.refer;

import android.content.Intent;
import android.view.View;

import com.welrarix.nfc.activity.RedPacket;

final class RedPacketClickListener implements View.OnClickListener {
	final PayMentsRecord record;

	RedPacketClickListener(PayMentsRecord record) {
		this.record = record;
	}

	@Override
	public final void onClick(View v) {
		Intent intent = new Intent(this.record, RedPacket.class);
		this.record.startActivity(intent);
		this.record.onDestroy();
	}
}
