package com.welrarix.movie;

import android.view.View;

final class MovieSeatRefreshListener implements View.OnClickListener {
	final MovieSeat seat;

	MovieSeatRefreshListener(MovieSeat seat) {
		this.seat = seat;
	}

	/**
	 * 退出确认对话框
	 */
	@Override
	public final void onClick(View v) {
		this.seat.showBackDialog();
	}
}
