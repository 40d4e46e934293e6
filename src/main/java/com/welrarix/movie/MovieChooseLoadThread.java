package com.welrarix.movie;

final class MovieChooseLoadThread extends Thread {
	final MovieChoose chooser;

	MovieChooseLoadThread(MovieChoose chooser) {
		this.chooser = chooser;
	}

	/**
	 * 下载所有电影海报
	 */
	@Override
	public final void run() {
		try {
			this.chooser.items = MovieChoose.loadPosterBitmaps(chooser, this.chooser.posterPaths);
			this.chooser.refreshHandler.sendEmptyMessage(8);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
