package com.welrarix.nfc.util;

import java.io.InputStream;
import java.util.Properties;

import android.content.Context;

/** Values from the app's asset province.properties (historical-bytes code = province code). */
public class AssetProperties {

	public static String readAssetProperty(Context context, String key) throws Exception {
		Properties properties = new Properties();
		InputStream in = context.getAssets().open("province.properties");
		try {
			properties.load(in);
		} finally {
			in.close();
		}
		return properties.getProperty(key);
	}
}
