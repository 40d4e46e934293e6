package com.welrarix.nfc.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.welrarix.upgrade.UpGradeService;

/** Shows how far the new version's download has come (UpGradeService.progress, in %), closing at 100. */
public class UpgradeDialog extends ProgressDialog {

	private final Handler handler = new Handler(Looper.getMainLooper());

	public UpgradeDialog(Context context) {
		super(context);
		setMessage("正在下载新版本...");
		setProgressStyle(STYLE_HORIZONTAL);
		setMax(100);
	}

	public void startProgress() {
		handler.post(new Runnable() {
			public void run() {
				setProgress(UpGradeService.progress);
				if (UpGradeService.progress >= 100) {
					dismiss();
				} else if (isShowing()) {
					handler.postDelayed(this, 500);
				}
			}
		});
	}
}
