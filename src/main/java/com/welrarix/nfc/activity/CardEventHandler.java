package com.welrarix.nfc.activity;

import android.os.Handler;
import android.os.Message;

final class CardEventHandler extends Handler {
	
	final CardActivity activity;
	
	CardEventHandler(CardActivity cardActivity){
		activity = cardActivity;
	}

	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			CardActivity.access$4100(activity);
			break;
		case 4:
			CardActivity.access$4200(activity);
			break;
		}
	}
}
