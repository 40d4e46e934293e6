/*
 * On click, resets the shared AppState.cardState to 0, then calls the card activity's onDestroy
 * directly.
 */
package com.welrarix.nfc.activity;

import android.view.View;
import android.view.View.OnClickListener;

import com.welrarix.nfc.app.context.AppState;

final class CardExitListener implements OnClickListener {
	
	final CardActivity activity;
	
	CardExitListener(CardActivity cardActivity){
		activity = cardActivity;
	}

	@Override
	public final void onClick(View view) {
		AppState.cardState = 0;
		activity.onDestroy();
	}
}
