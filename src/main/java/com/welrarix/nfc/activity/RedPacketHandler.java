/*
 * Handler that applies loaded results to RedPacket. Message 0 clears loading and shows and updates
 * the received list, 2 does the same for the sent list, 1 shows the packet detail, and other codes
 * are ignored.
 */
package com.welrarix.nfc.activity;

import android.os.Handler;
import android.os.Message;

 final class RedPacketHandler extends Handler
 {
	 private final RedPacket packet;
 	@Override
     public void handleMessage(Message msg)
 	{
 		switch (msg.what)
 		{
 			case 0:
 				packet.loading=false;
 				packet.showReceivedList(packet.receivedList);
 				packet.updateReceivedView();
 			break;
 		    case 1:
 				packet.showPacketDetail();
 			break;
 		  	case 2:
 		  		packet.loading=false;
 				packet.showSentList(packet.sentList);
 				packet.updateSentView();
 			break;
 		  }
 	}
 	RedPacketHandler(RedPacket packet) {
 	   this.packet = packet;
 	}
 };
