package com.welrarix.movie;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

final class CinemaItemClickListener implements AdapterView.OnItemClickListener {
	final MovieTickets tickets;

	CinemaItemClickListener(MovieTickets movieTickets) {
		tickets = movieTickets;
	}

	@Override
	public final void onItemClick(AdapterView paramAdapterView, View paramView,
			int paramInt, long paramLong) {
		TextListAdapter.doNothing();
		tickets.cinemaAdapter.notifyDataSetInvalidated();
		Intent intent = new Intent(tickets, MovieChoose.class);
		intent.putExtra("cinemaName",
				(String) tickets.cinemaNameList.get(paramInt));
		intent.putExtra("cinemaID", (String) tickets.cinemaIds.get(paramInt));
		tickets.startActivity(intent);
	}
}
