package com.welrarix.movie;

import android.view.View;

final class CancelClickListener implements View.OnClickListener {
	final MovieTickets tickets;

	CancelClickListener(MovieTickets movieTickets) {
		tickets = movieTickets;
	}

	@Override
	public final void onClick(View v) {
		tickets.rpDialog.cancel();
	}
}
