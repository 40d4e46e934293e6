package com.welrarix.movie;

import android.view.View;

final class MovieSeatClearListener implements View.OnClickListener {
	final MovieSeat seat;

	MovieSeatClearListener(MovieSeat seat) {
		this.seat = seat;
	}

	/**
	 * 刷新座位图和座位信息
	 */
	@Override
	public final void onClick(View v) {
		this.seat.refreshNetState();
	}
}
