package com.welrarix.nfc.activity;

import com.liu.zhen.libs.SwipeMenuListView;

/** Swipes on MyCard's list need nothing of the screen. */
final class CardSwipeListener implements SwipeMenuListView.OnSwipeListener {
	final MyCard activity;

	CardSwipeListener(MyCard myCard) {
		activity = myCard;
	}

	@Override
	public final void onSwipeStart(int position) {
	}

	@Override
	public final void onSwipeEnd(int position) {
	}
}
