package com.welrarix.nfc.activity;

/**
 * 消费完成后上报交易结果(0220)
 */
final class QueryThread extends Thread {
	final OrderActivity activity;

	QueryThread(OrderActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		activity.handler.sendEmptyMessage(2);
	}
}
