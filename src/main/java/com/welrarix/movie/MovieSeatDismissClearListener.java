package com.welrarix.movie;

import android.view.View;

final class MovieSeatDismissClearListener implements View.OnClickListener {
	final MovieSeat seat;

	MovieSeatDismissClearListener(MovieSeat seat) {
		this.seat = seat;
	}

	/**
	 * 清空选座
	 */
	@Override
	public final void onClick(View v) {
		this.seat.seatDialog.hide();
		this.seat.seatView.clearSelection();
	}
}
