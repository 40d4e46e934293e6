/*
 * Click handler on the RedPacket screen that starts RedEnvelopesActivity with an explicit intent
 * and then finishes RedPacket, so the two screens replace each other instead of stacking.
 */
package com.welrarix.nfc.activity;

import android.content.Intent;
import android.view.View;

 final class OpenRedEnvelopesListener implements View.OnClickListener
 {
	 private final RedPacket packet;
 	
 	OpenRedEnvelopesListener(RedPacket packet) {
 	  this.packet = packet;
 	}
 	public final void onClick(View v)
 	{
		Intent localIntent = new Intent();
		localIntent.setClass(packet, RedEnvelopesActivity.class);
		packet.startActivity(localIntent);
		packet.finish();
 	}
 };
