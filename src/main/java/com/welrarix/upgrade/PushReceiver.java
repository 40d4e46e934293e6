package com.welrarix.upgrade;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import com.welrarix.nfc.app.context.AppState;

/** A screen's receiver (CardActivity registers it under its class name): hands the broadcast's "msg" to the current handler. */
public class PushReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Message message = new Message();
		Bundle bundle = new Bundle();
		bundle.putString("msg", intent.getStringExtra("msg"));
		message.setData(bundle);
		AppState.handler.sendMessage(message);
	}
}
