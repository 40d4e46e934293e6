package com.welrarix.nfc.activity;

import android.os.Handler;
import android.os.Message;

/**
 * 0退款(0256)，1订单详情，2写卡查询(0297)，3红包返还(0208)
 */
final class MessageHandler extends Handler {
	final ReferOrderInfo activity;

	MessageHandler(ReferOrderInfo activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			ReferOrderInfo.requestRefund(activity);
			break;
		case 1:
			ReferOrderInfo.queryOrderDetails(activity);
			break;
		case 2:
			ReferOrderInfo.submitCardOrder(activity);
			break;
		case 3:
			activity.queryRechargeStatus();
			break;
		}
	}
}
