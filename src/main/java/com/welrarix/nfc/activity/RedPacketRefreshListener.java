/*
 * Click handler that reloads RedPacket data with request code 0, the same request the received tab
 * makes.
 */
package com.welrarix.nfc.activity;

import android.view.View;

 final class RedPacketRefreshListener implements View.OnClickListener
 {
	 private final RedPacket packet;
 	
 	RedPacketRefreshListener(RedPacket packet) {
 	  this.packet = packet;
 	}
 	public final void onClick(View v)
 	{
 		packet.requestData(0);
 	}
 };
