package com.welrarix.movie;

import android.os.Handler;
import android.os.Message;

final class MovieChooseInitHandler extends Handler {
	final MovieChoose chooser;

	MovieChooseInitHandler(MovieChoose chooser) {
		this.chooser = chooser;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			// 显示默认图片
			MovieChoose.markLoaded(this.chooser);
			// 显示对话框
			MovieChoose.requestMovies(this.chooser);
			break;
		}
	}
}
