package com.welrarix.movie;

import android.view.View;

final class MovieSeatTelCloseListener implements View.OnClickListener {
	final MovieSeatTel tel;

	MovieSeatTelCloseListener(MovieSeatTel tel) {
		this.tel = tel;
	}

	/**
	 * 关闭界面
	 */
	@Override
	public final void onClick(View v) {
		this.tel.hideKeyboard();
		this.tel.onDestroy();
	}
}
