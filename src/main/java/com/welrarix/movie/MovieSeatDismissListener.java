package com.welrarix.movie;

import android.view.View;

final class MovieSeatDismissListener implements View.OnClickListener {
	final MovieSeat seat;

	MovieSeatDismissListener(MovieSeat seat) {
		this.seat = seat;
	}

	@Override
	public final void onClick(View v) {
		this.seat.seatDialog.hide();
	}
}
