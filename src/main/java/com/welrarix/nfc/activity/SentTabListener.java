/*
 * Click handler for the sent tab that mirrors ReceivedTabListener. It clears the list, moves the
 * red colour and underline onto the sent tab, requests data with code 2, and rewrites both tab
 * labels.
 */
package com.welrarix.nfc.activity;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.view.View;

 final class SentTabListener implements View.OnClickListener 
 {
	 private final RedPacket packet;
		
		SentTabListener(RedPacket packet) {
		  this.packet = packet;
		}
 	public final void onClick(View view)
 	{
 		packet.resetList();
 		// While tabType is 2, RedPacketItemClickListener ignores taps on list entries.
 		RedPacket.tabType=2;
		Resources resource =(Resources)packet.getBaseContext().getResources();

		ColorStateList csl_rd =(ColorStateList)resource.getColorStateList(R.color.button_red);
		ColorStateList csl_bk =(ColorStateList)resource.getColorStateList(R.color.bk_black);

		if(csl_rd !=null)
			packet.sentTab.setTextColor(csl_rd); 
		if(csl_bk !=null) 
			packet.receivedTab.setTextColor(csl_bk);
		packet.sentTab.setBackgroundResource(R.drawable.red_line); 
		packet.receivedTab.setBackgroundResource(R.drawable.red_line_null);

		packet.requestData(2);
		packet.receivedTab.setText("接收的红包");
		packet.sentTab.setText("送出的红包");
 	}
    
 };
