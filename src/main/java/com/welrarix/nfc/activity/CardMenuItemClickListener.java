package com.welrarix.nfc.activity;

import com.liu.zhen.libs.SwipeMenuListView;

import java.util.HashMap;

/** A card's swipe menu in MyCard: 0 renames it (FixCardNameDialog), 1 asks to delete it. */
final class CardMenuItemClickListener implements SwipeMenuListView.OnMenuItemClickListener {
	final MyCard activity;

	CardMenuItemClickListener(MyCard myCard) {
		activity = myCard;
	}

	@Override
	public final void onMenuItemClick(int position, int index) {
		HashMap item = (HashMap) CardListAdapter.dataList.get(position);
		String cardNo = item.get("content").toString();
		if (index == 0) {
			String name = activity.sData.getValue(activity.mobile + cardNo);
			new FixCardNameDialog(activity, name == null || name.equals("") ? cardNo : name, cardNo, null).show();
		} else {
			activity.showDeleteDialog(cardNo, item.get("token").toString());
		}
	}
}
