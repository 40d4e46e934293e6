/*
 * Click handler that opens ConsumeWebViewActivity from the given CardActivity with an explicit
 * intent that carries no extras, so the new screen gets no data from this one.
 */
package com.welrarix.nfc.activity;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

final class CardConsumeListener implements OnClickListener {
	
	final CardActivity activity;
	
	CardConsumeListener(CardActivity cardActivity){
		activity = cardActivity;
	}

	@Override
	public final void onClick(View view) {
		Intent intent = new Intent();
		intent.setClass(activity, ConsumeWebViewActivity.class);
		activity.startActivity(intent);
	}
}
