package com.welrarix.nfc.activity;

import android.os.Handler;
import android.os.Message;

/**
 * 0退款(0256)，1订单详情，2写卡查询(0297)，3红包返还(0208)
 */
final class MessageCallback extends Handler {
	final ReferOrderInfoNoNFC activity;

	MessageCallback(ReferOrderInfoNoNFC activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			ReferOrderInfoNoNFC.requestRefund(activity);
			break;
		case 1:
			ReferOrderInfoNoNFC.queryOrderDetail(activity);
			break;
		case 2:
			ReferOrderInfoNoNFC.sendCardOrderRequest(activity);
			break;
		case 3:
			activity.requestOrderInfo();
			break;
		}
	}
}
