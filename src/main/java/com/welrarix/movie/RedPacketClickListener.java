package com.welrarix.movie;

import android.content.Intent;
import android.view.View;

import com.welrarix.nfc.activity.RedPacket;

final class RedPacketClickListener implements View.OnClickListener {
	final MovieTickets tickets;

	RedPacketClickListener(MovieTickets movieTickets) {
		tickets = movieTickets;
	}

	@Override
	public final void onClick(View v) {
		Intent intent = new Intent(tickets, RedPacket.class);
		tickets.startActivity(intent);
		tickets.onDestroy();
	}
}
