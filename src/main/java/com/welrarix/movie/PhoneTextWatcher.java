package com.welrarix.movie;

import android.text.Editable;
import android.text.TextWatcher;

final class PhoneTextWatcher implements TextWatcher {
	final MovieSeatTel tel;

	PhoneTextWatcher(MovieSeatTel tel) {
		this.tel = tel;
	}

	/**
	 * 显示清空按钮
	 */
	@Override
	public final void afterTextChanged(Editable s) {
		MovieSeatTel.refreshInputState(this.tel);
	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before,
			int count) {
	}
}
