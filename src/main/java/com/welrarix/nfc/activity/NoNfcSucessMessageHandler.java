package com.welrarix.nfc.activity;

import android.os.Handler;
import android.os.Message;

/**
 * 0退款(0256)，1订单详情，2写卡查询(0297)，3红包返还(0208)
 */
final class NoNfcSucessMessageHandler extends Handler {
	final ReferOrderInfoNoNFC_Sucess activity;

	NoNfcSucessMessageHandler(ReferOrderInfoNoNFC_Sucess activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			ReferOrderInfoNoNFC_Sucess.requestRefund(activity);
			break;
		case 1:
			ReferOrderInfoNoNFC_Sucess.queryOrderDetail(activity);
			break;
		case 2:
			ReferOrderInfoNoNFC_Sucess.requestCardOrderCheck(activity);
			break;
		case 3:
			activity.queryOrderInfo();
			break;
		}
	}
}
