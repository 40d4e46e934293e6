/*
 * Routes messages for SafetyActivity: a message with what == 1 triggers requestRedPacketList, and
 * any other what value is ignored.
 */
package com.welrarix.nfc.activity;

import android.os.Handler;
import android.os.Message;

final class SafetyHandler extends Handler {
final SafetyActivity activity;
	
	/**
	 * No Looper is passed, so messages are handled on the thread that created this handler, and
	 * that thread must have a Looper.
	 */
	SafetyHandler(SafetyActivity safetyActivity){
		this.activity = safetyActivity ;
		          	
	}

    public final void handleMessage(Message message)
    {
        switch (message.what){
     	    case 1:
     	    	SafetyActivity.requestRedPacketList(activity);
                break;
            default:
                break;
        }
    }
}
