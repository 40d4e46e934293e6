package com.welrarix.movie;

import android.view.View;

final class MovieTicketsClickListener implements View.OnClickListener {
	final MovieTickets tickets;

	MovieTicketsClickListener(MovieTickets tickets) {
		this.tickets = tickets;
	}

	/**
	 * 点击时发起请求
	 */
	@Override
	public final void onClick(View v) {
		tickets.dispatchRequest(1);
	}
}
