package com.welrarix.movie;

import android.os.Handler;
import android.os.Message;

final class MovieSeatTelHandler extends Handler {
	final MovieSeatTel tel;

	MovieSeatTelHandler(MovieSeatTel tel) {
		this.tel = tel;
	}
	
	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			this.tel.submitOrder();
			break;
		case 2:
			this.tel.submitPayment();
			break;
		}
	}
}
