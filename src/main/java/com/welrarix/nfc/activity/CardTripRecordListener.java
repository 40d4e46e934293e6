/*
 * Opens the trip-record web screen for the current card, passing only the card number under the
 * 'cardNo' extra; the card activity is left running.
 */
package com.welrarix.nfc.activity;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

final class CardTripRecordListener implements OnClickListener {
	
	final CardActivity activity;
	
	CardTripRecordListener(CardActivity cardActivity){
		activity = cardActivity;
	}

	@Override
	public final void onClick(View view) {
		Intent intent = new Intent();
		intent.putExtra("cardNo", activity.cardNo);
		intent.setClass(activity, TripOutRecordWebActivity.class);
		activity.startActivity(intent);
	}
}
