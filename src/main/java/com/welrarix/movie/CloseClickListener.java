package com.welrarix.movie;

import android.view.View;

final class CloseClickListener implements View.OnClickListener {
	final MovieTickets tickets;

	CloseClickListener(MovieTickets movieTickets) {
		tickets = movieTickets;
	}

	@Override
	public final void onClick(View v) {
		tickets.onDestroy();
	}
}
