package com.welrarix.movie;

import android.view.View;

final class NetStateHideListener implements View.OnClickListener {
	final MovieSeatTel tel;

	NetStateHideListener(MovieSeatTel tel) {
		this.tel = tel;
	}

	@Override
	public final void onClick(View v) {
		if (this.tel.isNetState()) {
			this.tel.dropdownLayout
					.setVisibility(View.GONE);
		}
	}
}
