package com.welrarix.movie;

import android.view.View;

final class PhoneClearListener implements View.OnClickListener {
	final MovieSeatTel tel;

	PhoneClearListener(MovieSeatTel tel) {
		this.tel = tel;
	}

	@Override
	public final void onClick(View v) {
		this.tel.mobileInput.setText((""));
		this.tel.clearImage
				.setVisibility(View.GONE);
	}
}
