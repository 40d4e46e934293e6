/*
 * Renders the subway_map drawable resource into a bitmap and gives it to a ZoomMapImageView,
 * recycling the bitmap on destroy. The back key finishes the screen on key-up. A scanned card is
 * read and, on success, opens CardActivity with its number, balance and type.
 */
package com.welrarix.nfc.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.MifareClassic;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.Window;

import com.welrarix.nfc.app.context.AppState;
import com.welrarix.nfc.view.ZoomMapImageView;

public class SubwayMapActivity extends BaseActivity {
	private Bitmap mapBitmap;
	private ZoomMapImageView mapView ;
	protected void onCreate(Bundle paramBundle){
		super.onCreate(paramBundle);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.subway_map) ;
		try {
			//把地铁图资源绘制成位图
			Drawable mapDrawable=this.getResources().getDrawable(R.drawable.subway_map);
			int w = mapDrawable.getIntrinsicWidth();
			int h = mapDrawable.getIntrinsicHeight();
			// An opaque drawable needs no alpha channel, so RGB_565 is used: 2 bytes per pixel
			// instead of the 4 of ARGB_8888.
			Config config = mapDrawable.getOpacity() != PixelFormat.OPAQUE ? Config.ARGB_8888: Config.RGB_565;
			Bitmap bitmap = Bitmap.createBitmap(w, h, config);
			Canvas c = new Canvas(bitmap);
			// Without these bounds the drawable would not know what area of the canvas to fill.
			mapDrawable.setBounds(0, 0, w, h);
			mapDrawable.draw(c);
			this.mapBitmap=bitmap;
		} catch (Exception e) {
			e.printStackTrace();
		}
		mapView= (ZoomMapImageView) findViewById(R.id.zoom_image_view);
		// If the drawing above threw, mapBitmap is still null when it is passed here.
		mapView.setMapBitmap(mapBitmap);
	}
	public boolean handleMessage(Message paramMessage){
		return false;
	}
	
	protected void onDestroy(){
		super.onDestroy();
		// The bitmap is recycled only when the drawing succeeded.
		if(mapBitmap!=null){mapBitmap.recycle();};
		AppState.activeFlag=false;
	}
	
	public boolean onKeyUp(int paramInt, KeyEvent paramKeyEvent){
		if (paramInt ==KeyEvent.KEYCODE_BACK){
			finish();
			return true;
		}else{
			// Any key other than back clears AppState.activeFlag before the default handling.
			AppState.activeFlag=false;
			return super.onKeyUp(paramInt, paramKeyEvent);
		}
	}
	
	public void onNewIntent(Intent intent) {
		if (alert == null || !alert.isShowing()) {
		Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
		AppState.currentTag=tag;
		// The tag is stored in AppState.currentTag first, because readCard takes no tag argument.
		String recordT=apduFacade.readCard();
		if(recordT.startsWith("读卡异常")){
			if(tag!=null&&MifareClassic.get(tag)!=null){
				resultSupportView("提示","此卡不支持");
			}
		}
		else {
			// Reads "cardNo&balance&type"; with fewer than three parts nothing happens.
			String[] gRecord=recordT.split("&");
			if(gRecord.length>2){
				strCardNo=gRecord[0];
				strBalance=gRecord[1];
				strType=gRecord[2];
				if (recordT.contains("读卡异常") == false) {
					alertInit();
					AppState.cardNo = strCardNo;
					Intent i = new Intent();
					i.putExtra("cardNo", strCardNo);
					i.putExtra("balance", strBalance);
					i.putExtra("type", strType);
					i.setClass(this, CardActivity.class);
					startActivity(i);	
				}
			}
		}
	   }
	}
}
