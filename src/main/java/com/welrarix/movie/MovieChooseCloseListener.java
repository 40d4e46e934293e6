package com.welrarix.movie;

import android.view.View;

final class MovieChooseCloseListener implements View.OnClickListener {
	final MovieChoose chooser;

	MovieChooseCloseListener(MovieChoose chooser) {
		this.chooser = chooser;
	}

	/**
	 * 关闭界面
	 */
	@Override
	public final void onClick(View v) {
		this.chooser.onDestroy();
	}
}
