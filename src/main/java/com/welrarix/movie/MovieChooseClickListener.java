package com.welrarix.movie;

import android.view.View;

final class MovieChooseClickListener implements View.OnClickListener {
	final MovieChoose chooser;

	MovieChooseClickListener(MovieChoose chooser) {
		this.chooser = chooser;
	}

	/**
	 * 重新载入
	 */
	@Override
	public final void onClick(View v) {
		this.chooser.loadMovies();
	}
}
