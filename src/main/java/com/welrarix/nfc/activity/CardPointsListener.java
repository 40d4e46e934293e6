/*
 * Opens the member points screen after clearing the shared AppState.pointsFlag. It passes the card
 * number, balance and card type under the extras 'cardNo', 'balance' and 'type', which the points
 * screen must read by those keys.
 */
package com.welrarix.nfc.activity;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

import com.welrarix.nfc.app.context.AppState;
import com.welrarix.points.MemberPoints;

final class CardPointsListener implements OnClickListener {
	
	final CardActivity activity;
	
	CardPointsListener(CardActivity cardActivity){
		activity = cardActivity;
	}

	@Override
	public final void onClick(View view) {
		Intent intent = new Intent();
		intent.putExtra("cardNo", activity.cardNo);
		intent.putExtra("balance", activity.balance);
		intent.putExtra("type", activity.cardType);
		AppState.pointsFlag = false;
		intent.setClass(activity, MemberPoints.class);
		activity.startActivity(intent);
	}
}
