/*
 * List item click handler that acts only on the received tab (tabType 1). It stores the clicked
 * position as selectedIndex and requests data with code 1; taps on the sent tab do nothing.
 */
package com.welrarix.nfc.activity;

import android.view.View;
import android.widget.AdapterView;

 final class RedPacketItemClickListener implements AdapterView.OnItemClickListener
 {
	 private final RedPacket packet;
 	
 	RedPacketItemClickListener(RedPacket packet) {
 	  this.packet = packet;
 	}
 	public final void onItemClick(AdapterView adptview, View view, int position, long id)
 	{
 		if(RedPacket.tabType==1)
 		{
 			packet.selectedIndex=position;
 			packet.requestData(1);
 		}
 		
 	}
 };
