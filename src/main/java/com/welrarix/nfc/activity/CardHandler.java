/*
 * Refreshes the card screen from fields the activity has already filled. Message 0 shows the card
 * number, balance and type, then falls through to message 1, which rebuilds the record list
 * adapter; other codes are ignored.
 */
package com.welrarix.nfc.activity;

import android.os.Handler;
import android.os.Message;

final class CardHandler extends Handler {
	
	final CardActivity activity;
	
	CardHandler(CardActivity cardActivity){
		activity = cardActivity;
	}

	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			activity.cardNumView.setText(activity.cardNo);
			// The balance is shown followed by a fixed suffix character.
			activity.cardBalanceView.setText((new StringBuilder(String.valueOf(activity.balance))).append("\u5143").toString());
			activity.cardTypeView.setText(activity.cardTypeName);
			// An empty type name is replaced, in both the field and the view, by a fixed fallback
			// label; a null name would throw here.
			if(activity.cardTypeName.equals("")) {
				activity.cardTypeName = "\u672a\u77e5\u57ce\u5e02";
				activity.cardTypeView.setText("\u672a\u77e5\u57ce\u5e02");
			}
			// falls through to refresh the record list
		case 1:
			CardActivity.RecordAdapter adapter = activity.new RecordAdapter(activity, activity.records);
			activity.recordList.setAdapter(adapter);
			// An empty record list gets the no_bk background instead of the grey one.
			if(activity.records.size() == 0) {
				activity.recordList.setBackgroundResource(R.drawable.no_bk);
			} else {
				activity.recordList.setBackgroundResource(R.color.bk_grey);
			}
			break;
		}
	}
}
