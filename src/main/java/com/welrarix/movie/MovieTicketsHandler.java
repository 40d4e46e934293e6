package com.welrarix.movie;

import android.os.Handler;
import android.os.Message;

final class MovieTicketsHandler extends Handler {
	final MovieTickets tickets;

	MovieTicketsHandler(MovieTickets movieTickets) {
		tickets = movieTickets;
	}

	@Override
	public final void handleMessage(Message message) {
		switch (message.what) {
		case 1:
			MovieTickets.requestCinemas(tickets);
			break;
		case 4:
			if (MovieTickets.nfcAdapter != null)
				MovieTickets.requestRedPackets(tickets);
			break;
		default:
			break;
		}
	}
	
}
