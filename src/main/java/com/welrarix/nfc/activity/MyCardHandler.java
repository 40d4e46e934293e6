package com.welrarix.nfc.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

/** MyCard's handler: 0 card list, 1 red packets, 2 delete the chosen card, 3 open a card's query screen, 4 show a new card name. */
final class MyCardHandler extends Handler {
	final MyCard activity;

	MyCardHandler(MyCard myCard) {
		activity = myCard;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			activity.requestCardList();
			break;
		case 1:
			activity.requestRedPacketList();
			break;
		case 2:
			activity.requestDeleteCard();
			break;
		case 3:
			Intent intent = new Intent(activity, QueryCardActivity.class);
			intent.putExtra("cardNo", msg.getData().getString("cardNo"));
			intent.putExtra("cardNoList", CardListAdapter.dataList);
			activity.startActivity(intent);
			break;
		case 4:
			activity.cardAdapter.notifyDataSetChanged();
			break;
		}
	}
}
