package com.welrarix.movie;

import android.content.Intent;
import android.view.View;

import com.welrarix.nfc.net.SeatInfo;

final class MovieSeatSubmitListener implements View.OnClickListener {
	final MovieSeat seat;

	MovieSeatSubmitListener(MovieSeat seat) {
		this.seat = seat;
	}

	/**
	 * 提交座位信息
	 */
	@Override
	public final void onClick(View v) {
		String requestParam = "";
		for (int i = 0; i < seat.selectedSeatCount; i++) {
			// 锁定座位
			int p = (Integer) seat.seatView.getSelectedSeats().get(i);
			requestParam = requestParam + ((SeatInfo) this.seat.seatList.get(p)).getSeatId();
			if (i != seat.selectedSeatCount - 1) {
				// 分隔符
				requestParam = requestParam + "|";
			}
		}
		// 提交电影票订单
		Intent intent = new Intent();
		intent.setClass(this.seat, MovieSeatTel.class);
		intent.putExtra("cinemaName", this.seat.cinemaName);
		intent.putExtra("showMsg", this.seat.showMsg);
		intent.putExtra("cinemaID", this.seat.cinemaId);
		intent.putExtra("showSeqNo", this.seat.showSeqNo);
		intent.putExtra("amountprice", this.seat.amountPrice);
		intent.putExtra("date", this.seat.showDate);
		intent.putExtra("pitch", this.seat.selectedSeatText);
		intent.putExtra("lockSeatNum", this.seat.selectedSeatCount);
		intent.putExtra("lockSeats", requestParam);
		intent.putExtra("filmID", this.seat.filmId);
		this.seat.startActivity(intent);
	}
}
