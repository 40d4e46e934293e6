/*
 * Activity that waits for a card tap: onCreate measures the tip layout and places a pay animation
 * below it, and onNewIntent reads each tapped card. A read of the form number&balance&type is
 * stored in AppState and handed to MemberPoints; read errors show an unsupported-card dialog only
 * for MIFARE Classic tags, and other failures are dropped silently.
 */
package com.welrarix.points;

import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.MifareClassic;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.welrarix.nfc.activity.BaseActivity;
import com.welrarix.nfc.activity.PayAnimationView;
import com.welrarix.nfc.activity.R;
import com.welrarix.nfc.app.context.AppState;

public class PointPashCardView extends BaseActivity {
  LinearLayout payLayout;
  PayAnimationView payView;
  ImageButton hintButton;
  

  LinearLayout tipLayout;
  	int tipHeight = 0;
	int offset;
	
	ImageView backButton;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must come before setContentView, since window features cannot be requested after content
        // is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.pashcardview);

        tipLayout = (LinearLayout)findViewById(R.id.tishi);
        backButton = (ImageView)findViewById(com.baidu.navisdk.R.color.nsdk_color_download_suspend);
		backButton.setOnClickListener(new BackClickListener(this));

        int w = View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED);
        // UNSPECIFIED specs let the layout report its natural size before any layout pass, so its
        // height is known already in onCreate.
        tipLayout.measure(w, h);
        int height3 =tipLayout.getMeasuredHeight();
        int width3 =tipLayout.getMeasuredWidth();

		tipHeight = tipLayout.getMeasuredHeight();
		int btnTop = tipHeight + offset;
		// Offsets stack up: tip height 120, offset 0 and topOffset 50 give payTop 170 for the
		// animation view.
		int payTop = btnTop + AppState.topOffset;
		payLayout = (LinearLayout)findViewById(R.id.payaname);
		payView = new PayAnimationView(this,payTop,offset,0);
		payLayout.addView(payView,new FrameLayout.LayoutParams(AppState.viewWidth,AppState.viewHeight));
        hintButton = (ImageButton)findViewById(R.id.buttonhint);
        hintButton.setOnClickListener(new EmptyClickListener(this));
    }
    
	@Override
	public void onNewIntent(Intent intent) {
		// Taps are ignored while the alert dialog is showing.
		if(alert != null && alert.isShowing()) return;
		Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
		// The tag is stored in AppState before readCardInfo runs.
		AppState.currentTag = tag;
		String result = apduFacade.readCardInfo();
		if(result.startsWith("读卡异常")){
			if(tag == null || MifareClassic.get(tag)== null)return;
			resultSupportView("提示", "此卡不支持");
		}else{
			String[] cardInfos = result.split("&");
			// At least three fields are needed; "123&45.6&1" fills card number, balance and type,
			// extra fields are ignored and fewer drop the tap.
			if(cardInfos.length > 2){
				strCardNo = cardInfos[0];
				strBalance = cardInfos[1];
				strType = cardInfos[2];
			}else{
				return;
			}
		if (!result.contains("读卡异常")) {

				alertInit();
				AppState.cardNo = strCardNo;
				
				Intent itent = new Intent();
				itent.putExtra("cardNo", strCardNo);
				itent.putExtra("balance", strBalance);
				itent.putExtra("type", strType);
                AppState.pointsFlag = false;
				itent.setClass(PointPashCardView.this, MemberPoints.class);
				startActivity(itent);
			}
		}
	}
	@Override
	public boolean handleMessage(Message msg) {
		return false;
	}
}
