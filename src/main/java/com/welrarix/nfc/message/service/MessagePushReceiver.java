/*
 * Receives broadcasts and, only when the intent's action equals the stored expected action, reads
 * the integer extra isshowmessagec, which falls back to 0 when absent.
 */
package com.welrarix.nfc.message.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class MessagePushReceiver extends BroadcastReceiver {
    private String expectedAction;

	@Override
	public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if(action.equals(expectedAction)){
            int bundle = intent.getIntExtra("isshowmessagec", 0);
        }
	}

}
