package com.welrarix.nfc.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

/** A travel card order tapped in TravelCardReferActivityNext opens its details; the row is "buyerName,buyerId,orderCode,buyerTime,buyerType,buyerAmount";
 * the state, the card number, the valid date and the mobile come from the screen's memberStates, memberExtras, memberDates and memberPhones. */
final class ReferItemClickListener implements AdapterView.OnItemClickListener {
	final TravelCardReferActivityNext activity;

	ReferItemClickListener(TravelCardReferActivityNext travelCardReferActivityNext) {
		activity = travelCardReferActivityNext;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		String[] row = ((String) activity.adapter.getItem(position)).split(",", -1);
		Intent intent = new Intent(activity, TravelOrderInfoActivity.class);
		intent.putExtra("userName", row[0]);
		intent.putExtra("cardNo", (String) activity.memberExtras.get(position));
		intent.putExtra("generalTransactionSequenceNumber", row[2]);
		intent.putExtra("buyTime", row[3]);
		intent.putExtra("transactionType", (String) activity.memberStates.get(position)); // 0 not activated, 1 activated
		intent.putExtra("transactionAmount", row[5]);
		intent.putExtra("validDate", (String) activity.memberDates.get(position));
		intent.putExtra("userMobile", (String) activity.memberPhones.get(position));
		intent.putExtra("cardType", row[4]);
		activity.startActivity(intent);
	}
}
