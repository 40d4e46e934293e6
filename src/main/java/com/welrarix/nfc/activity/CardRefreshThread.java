/*
 * Runs CardActivity.initViews on this new thread, then posts message 0 to initHandler to update
 * the UI.
 */
package com.welrarix.nfc.activity;

final class CardRefreshThread extends Thread {
	
	final CardActivity activity;
	
	CardRefreshThread(CardActivity cardActivity){
		activity = cardActivity;
	}

	public final void run() {
		CardActivity.initViews(activity);
		activity.initHandler.sendEmptyMessage(0);
	}
}
