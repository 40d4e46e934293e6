package com.welrarix.movie;

import android.view.MotionEvent;
import android.view.View;

import com.welrarix.nfc.app.context.AppState;

final class MovieSeatTouchListener implements View.OnTouchListener {
	final MovieSeat seat;

	MovieSeatTouchListener(MovieSeat seat) {
		this.seat = seat;
	}

	/**
	 * 座位图触屏事件,点击座位图,滑动,缩放
	 */
	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			this.seat.touchEndX = (this.seat.touchStartX - event
					.getX());
			this.seat.touchEndY = (this.seat.touchStartY - event
					.getY());
			if ((this.seat.touchEndX < 50)
					&& (this.seat.touchEndY < 50)
					&& (this.seat.touchEndX > -50)
					&& (this.seat.touchEndY > -50)) {
				if (this.seat.seatView.isZoomed) {
					seat.seatView.selectSeat(event.getX(),
							event.getY());
					seat.seatView.postInvalidate();
					seat.miniSeatView.postInvalidate();
					MovieSeat.updateSelectedSeatText(seat);
					MovieSeat.updateConfirmButton(seat);
				} else {
					if (this.seat.seatList.size() > 0) {
						seat.seatView.seatWidth += 50;
						seat.seatView.seatHeight += 50;
						seat.seatView.postInvalidate();
						seat.seatInfoPanel.setVisibility(View.GONE);
						seat.seatMapLayout.setVisibility(View.VISIBLE);
						seat.seatView
								.offsetX -= event.getX();
						seat.seatView
								.offsetY -= event.getY();
						seat.miniSeatView.resetScroll();
						seat.miniSeatView.dragView(
								-(event.getX() / this.seat.scaleX),
								-(event.getY() / this.seat.scaleY));
						seat.miniSeatView.postInvalidate();
						seat.seatView.isZoomed = true;
					}
				}
			}
		}
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			seat.lastTouchX = (this.seat.touchStartX = event
					.getX());
			seat.lastTouchY = (this.seat.touchStartY = event
					.getY());
		}
		if ((event.getAction() == MotionEvent.ACTION_MOVE)
				&& (seat.seatView.isZoomed)) {
			float afterMoveX = event.getX();
			float afterMoveY = event.getY();
			float diffX = afterMoveX - this.seat.lastTouchX;
			float diffY = afterMoveY - this.seat.lastTouchY;
			this.seat.lastTouchX = afterMoveX;
			this.seat.lastTouchY = afterMoveY;
			seat.seatView.offsetX += diffX;
			if (this.seat.seatView.offsetX < -(seat.maxColumn + 2)
					* this.seat.seatView.seatWidth + AppState.screenWidth) {
				this.seat.seatView.offsetX = -(seat.maxColumn + 2)
						* this.seat.seatView.seatWidth
						+ AppState.screenWidth;
			} else if (this.seat.seatView.offsetX > 0)
				this.seat.seatView.offsetX = 0;
			seat.seatView.offsetY += diffY;
			if (this.seat.seatView.offsetY < -(seat.maxRow + 2)
					* this.seat.seatView.seatHeight
					+ this.seat.seatViewHeight) {
				this.seat.seatView.offsetY = -(seat.maxRow + 2)
						* this.seat.seatView.seatHeight
						+ this.seat.seatViewHeight;
			} else if (this.seat.seatView.offsetY > 0)
				this.seat.seatView.offsetY = 0;
			this.seat.seatView.postInvalidate();

			seat.miniSeatView.dragView(diffX / this.seat.scaleX, diffY
					/ this.seat.scaleY);
			seat.miniSeatView.postInvalidate();
		}

		if (this.seat.seatView.isZoomed)
			switch (event.getAction() & 0xFF) {
			case MotionEvent.ACTION_DOWN:
				seat.pendingCount = 1;
				break;
			case MotionEvent.ACTION_UP:
				seat.pendingCount = 0;
				break;
			case MotionEvent.ACTION_POINTER_DOWN:
				this.seat.viewWidth = MovieSeat.spacing(event);
				seat.pendingCount += 1;
				break;
			case MotionEvent.ACTION_MOVE:
				if (seat.pendingCount >= 2) {
					float newDist = MovieSeat.spacing(event);
					if (newDist > this.seat.viewWidth + 1.0F) {
						this.seat.viewWidth = newDist;
					}
					if (newDist < this.seat.viewWidth - 1.0F) {
						this.seat.seatView.offsetX = 0;
						this.seat.seatView.offsetY = 0;
						this.seat.seatView.seatWidth -= 50;
						this.seat.seatView.seatHeight -= 50;
						this.seat.seatView.postInvalidate();
						this.seat.seatInfoPanel.setVisibility(View.VISIBLE);
						this.seat.seatMapLayout.setVisibility(View.GONE);
						this.seat.seatView.isZoomed = false;
						this.seat.viewWidth = newDist;
					}
				}
				break;
			case MotionEvent.ACTION_POINTER_UP:
				seat.pendingCount -= 1;
			}

		return true;
	}
}
