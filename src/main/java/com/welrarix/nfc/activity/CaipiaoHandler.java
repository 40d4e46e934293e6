/*
 * Routes messages to the lottery activity: 0 fetches the lottery result, 2 shows the
 * customer-service dialog, and 3 requests red packets only when the static NFC adapter is set.
 * Code 1 and any other code are ignored.
 */
package com.welrarix.nfc.activity;

import android.os.Handler;
import android.os.Message;

final class CaipiaoHandler extends Handler {

	final CaipiaoActivity activity;

	CaipiaoHandler(CaipiaoActivity caipiaoActivity) {
		super();
		activity = caipiaoActivity;
	}

	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			activity.fetchLotteryResult();
			break;
		case 2:
			activity.showCustomerServiceDialog();
			break;
		case 3:
			if(CaipiaoActivity.nfcAdapter != null) {
				activity.requestRedPacketList();
			}
			break;
		case 1:
		default:
			break;
		}
	}

}
