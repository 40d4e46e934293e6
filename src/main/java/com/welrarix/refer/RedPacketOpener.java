/*
 * Opens the RedPacket activity from the everyRecord screen, then calls that screen's onDestroy
 * directly.
 */
package com.welrarix.refer;

import android.content.Intent;
import android.view.View;

import com.welrarix.nfc.activity.RedPacket;

/**
 * 红包点击监听器
 * 
 */
final class RedPacketOpener implements View.OnClickListener {

	final everyRecord activity;

	RedPacketOpener(everyRecord record) {
		activity = record;
	}

	@Override
	public final void onClick(View view) {
		Intent intent = new Intent(activity, RedPacket.class);
		activity.startActivity(intent);
		activity.onDestroy();
	}
}
