/*
 * On click, encodes the activity's mapBitmap as JPEG and opens ImageDetailsActivity with the
 * encoded bytes in the "bitmap" extra.
 */
package com.welrarix.nfc.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;

import java.io.ByteArrayOutputStream;

final class SubStationImageClickListener implements View.OnClickListener {
    final SubStationNewHandler handler;

    SubStationImageClickListener(SubStationNewHandler handler) {
        this.handler = handler;
    }

    @Override
    public final void onClick(View v) {
        Intent intent = new Intent(handler.activity, ImageDetailsActivity.class);
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        // Quality 100 gives the largest byte array, and the whole array travels inside the Intent.
        // mapBitmap must already be loaded, or this throws.
        handler.activity.mapBitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
        intent.putExtra("bitmap", os.toByteArray());
        handler.activity.startActivity(intent);
    }
}
