package com.welrarix.movie;

import android.view.View;

final class PhoneSubmitListener implements View.OnClickListener {
	final MovieSeatTel tel;

	PhoneSubmitListener(MovieSeatTel tel) {
		this.tel = tel;
	}

	/**
	 * 提交电话订单
	 */
	@Override
	public final void onClick(View v) {
		this.tel.hideKeyboard();
		// 检查输入的电话号码
		String curPhoneStr = this.tel.mobileInput
				.getText().toString();
		int len = curPhoneStr.length();
		if (len == 11) {
			this.tel.dispatchRequest(1);
		} else
			this.tel.toastView("请输入正确的手机号码");
	}
}
