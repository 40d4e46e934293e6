package com.welrarix.nfc.activity;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.Window;

import com.welrarix.nfc.view.ZoomMapImageView;

/** Shows a subway station's map (extra "bitmap": the image as JPEG bytes) full screen, to move and zoom. */
public class ImageDetailsActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.subway_map);
		byte[] data = getIntent().getByteArrayExtra("bitmap");
		ZoomMapImageView mapView = (ZoomMapImageView) findViewById(R.id.zoom_image_view);
		mapView.setMapBitmap(BitmapFactory.decodeByteArray(data, 0, data.length));
	}
}
