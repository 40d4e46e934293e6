package com.welrarix.nfc.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;

/** Pictures from the app's assets, and scaling them to a width or height. */
public class ImageUtil {

	private static ImageUtil instance;
	private final Context context;

	private ImageUtil(Context context) {
		this.context = context.getApplicationContext();
	}

	public static ImageUtil getInstance(Context context) {
		if (instance == null) {
			instance = new ImageUtil(context);
		}
		return instance;
	}

	public Bitmap loadBitmap(String asset) {
		try {
			InputStream in = context.getAssets().open(asset);
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			return null;
		}
	}

	public static Bitmap scaleToWidth(Bitmap bitmap, int width) {
		return Bitmap.createScaledBitmap(bitmap, width, bitmap.getHeight() * width / bitmap.getWidth(), true);
	}

	public static Bitmap scaleToHeight(Bitmap bitmap, int height) {
		return Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() * height / bitmap.getHeight(), height, true);
	}
}
