package com.welrarix.upgrade;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;

import com.welrarix.nfc.activity.R;
import com.welrarix.nfc.app.context.AppState;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the new version from the setting R.string.upgradeUrl and opens the installer on it. Its progress
 * ("9995", the percentage in progress) and a failure ("9994") go to the current screen's handler as bundle "msg".
 */
public class UpGradeService extends Service {

	public static int progress;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		new Thread() {
			public void run() {
				download();
				stopSelf();
			}
		}.start();
		return START_NOT_STICKY;
	}

	void download() {
		progress = 0;
		File file = new File(getExternalFilesDir(null), "upgrade.apk");
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(getString(R.string.upgradeUrl)).openConnection();
			int length = connection.getContentLength();
			InputStream in = connection.getInputStream();
			OutputStream out = new FileOutputStream(file);
			byte[] buffer = new byte[4096];
			long done = 0;
			for (int n; (n = in.read(buffer)) > 0;) {
				out.write(buffer, 0, n);
				done += n;
				if (length > 0 && done * 100 / length > progress) {
					progress = (int) (done * 100 / length);
					report("9995");
				}
			}
			out.close();
			in.close();
		} catch (IOException e) {
			report("9994");
			return;
		}
		progress = 100;
		startActivity(new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive")
				.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
	}

	private static void report(String msg) {
		Message message = new Message();
		Bundle bundle = new Bundle();
		bundle.putString("msg", msg);
		message.setData(bundle);
		AppState.handler.sendMessage(message);
	}
}
