package com.welrarix.nfc.activity;

import android.view.View;
import android.widget.AdapterView;

/** A card tapped in MyCard's list opens its query screen. */
final class CardItemClickListener implements AdapterView.OnItemClickListener {
	final MyCard activity;

	CardItemClickListener(MyCard myCard) {
		activity = myCard;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		activity.requestCardInfo(position);
	}
}
