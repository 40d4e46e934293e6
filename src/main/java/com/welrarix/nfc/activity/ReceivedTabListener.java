/*
 * Click handler for RedPacket's received tab. It clears the list, colours and underlines the
 * received tab in red, turns the sent tab black with no underline, requests data with code 0, and
 * rewrites both tab labels.
 */
package com.welrarix.nfc.activity;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.view.View;

 final class ReceivedTabListener implements View.OnClickListener 
 {
	 private final RedPacket packet;
		
		ReceivedTabListener(RedPacket packet) {
		  this.packet = packet;
		}
		public final void onClick(View view)
		{
			packet.resetList();

	 		// tabType 1 is the only value for which RedPacketItemClickListener opens item details.
	 		RedPacket.tabType=1;
			Resources resource =(Resources)packet.getBaseContext().getResources(); 

			ColorStateList csl_rd =(ColorStateList)resource.getColorStateList(R.color.button_red);
			ColorStateList csl_bk =(ColorStateList)resource.getColorStateList(R.color.bk_black);

			if(csl_rd !=null) 
				packet.receivedTab.setTextColor(csl_rd); 
			if(csl_bk !=null)
				packet.sentTab.setTextColor(csl_bk);

			packet.receivedTab.setBackgroundResource(R.drawable.red_line); 
			packet.sentTab.setBackgroundResource(R.drawable.red_line_null);

			packet.requestData(0);
			packet.receivedTab.setText("接收的红包");
			packet.sentTab.setText("送出的红包");
		}
 };
