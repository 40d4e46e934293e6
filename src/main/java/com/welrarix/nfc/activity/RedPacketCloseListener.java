/*
 * Click handler that closes the RedPacket screen by finishing it, which returns to the activity
 * beneath it.
 */
package com.welrarix.nfc.activity;

import android.view.View;

 final class RedPacketCloseListener implements View.OnClickListener
 {
	 private final RedPacket packet;
 	
 	RedPacketCloseListener(RedPacket packet) {
 	  this.packet = packet;
 	}
 	public final void onClick(View view)
 	{
 		packet.finish();
 	}
 };
