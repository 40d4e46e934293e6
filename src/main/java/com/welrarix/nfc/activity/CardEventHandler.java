/*
 * Routes card-activity messages: 1 runs the static card-status query and 4 runs the coordinate
 * query, each given the activity; other codes are ignored.
 */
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
			CardActivity.queryCardStatus(activity);
			break;
		case 4:
			CardActivity.queryCoordinate(activity);
			break;
		}
	}
}
