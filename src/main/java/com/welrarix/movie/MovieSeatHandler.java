package com.welrarix.movie;

import android.os.Handler;
import android.os.Message;

final class MovieSeatHandler extends Handler {
	final MovieSeat seat;

	MovieSeatHandler(MovieSeat seat) {
		this.seat = seat;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			MovieSeat.loadSeats(this.seat);
			break;
		}
	}
}
