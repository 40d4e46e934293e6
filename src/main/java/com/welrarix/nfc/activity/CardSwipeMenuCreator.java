package com.welrarix.nfc.activity;

import com.liu.zhen.libs.SwipeMenuListView;

import java.util.List;

/** The swipe menu of a card in MyCard: rename, delete (CardMenuItemClickListener takes them by index). */
final class CardSwipeMenuCreator implements SwipeMenuListView.MenuCreator {
	final MyCard activity;

	CardSwipeMenuCreator(MyCard myCard) {
		activity = myCard;
	}

	@Override
	public final void create(List<String> menu) {
		menu.add("重命名");
		menu.add("删除");
	}
}
