package com.welrarix.movie;

import android.view.View;

final class MovieSeatCloseListener implements View.OnClickListener {
	final MovieSeat seat;

	MovieSeatCloseListener(MovieSeat seat) {
		this.seat = seat;
	}

	/**
	 * 关闭界面
	 */
	@Override
	public final void onClick(View v) {
		this.seat.onDestroy();
	}
}
