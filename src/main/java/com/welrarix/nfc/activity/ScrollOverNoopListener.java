/*
 * Implements every ScrollOverListener callback as a no-op that returns false, whatever event or
 * delta is passed: top pull-down, bottom pull-up, and the down, up and move motions.
 */
package com.welrarix.nfc.activity;

import android.view.MotionEvent;

final class ScrollOverNoopListener
	implements ScrollOverListView.ScrollOverListener
{

	final ScrollOverListView listView;

	ScrollOverNoopListener(ScrollOverListView scrollOverListview)
	{
		this.listView = scrollOverListview;
	}

	@Override
	public boolean onListViewTopAndPullDown(int delta) {
		return false;
	}

	@Override
	public boolean onListViewBottomAndPullUp(int delta) {
		return false;
	}	

	@Override
	public boolean onMotionDown(MotionEvent ev) {
		return false;
	}

	@Override
	public boolean onMotionUp(MotionEvent ev) {
		return false;
	}

	@Override
	public boolean onMotionMove(MotionEvent ev, int delta) {
		return false;
	}




}
