package com.welrarix.movie;

import android.os.Handler;
import android.os.Message;

final class MovieChooseRefreshHandler extends Handler {
	final MovieChoose chooser;

	MovieChooseRefreshHandler(MovieChoose chooser) {
		this.chooser = chooser;
	}
	
	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 8:
			// 更新Gallery List
			this.chooser.galleryAdapter.setBitmaps(this.chooser.items);
			this.chooser.galleryAdapter.notifyDataSetChanged();
			// 隐藏对话框
			this.chooser.loadingDialog.hide();
			break;
		}
	}
}
