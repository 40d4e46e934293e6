/*
 * Screen for rewriting a card over NFC. onCreate wires the back, hint and network-banner
 * listeners, creates an ApduFacade, and shows a non-cancelable dialog when NFC is switched off,
 * then hands the launching intent to onNewIntent. It finally measures the title bar and tip panel
 * and passes their heights to a full-screen PayAnimationView. Messages sent to AppState.handler
 * reach handleMessage, which ignores them.
 */
package com.welrarix.nfc.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welrarix.nfc.card.ApduFacade;
import com.welrarix.nfc.app.context.AppState;

public class ReWriteCardActivity extends BaseActivity {

	/**************************** 动态变量 ****************************/

	private boolean netAvailable = true;
	/**
	 * A separate handler from AppState.handler; only AppState.handler, built from this activity,
	 * delivers to handleMessage.
	 */
	public Handler handler = new ReWriteCardHandler(this);

	/************************* UI元素变量 *****************************/
	LinearLayout netDropdown;// 网络提示层

	HintDialog hintPopup;
	ImageButton hintButton;// 提示按钮
	ImageButton hintKnowButton;// 提示弹出窗我知道了
	LinearLayout tipLayout, animContainer;
	RelativeLayout orderTitle;
	ImageView backButton;
	/**
	 * Natural height of the tip panel, measured once in onCreate.
	 */
	int tipHeight;
	PayAnimationView cardAnim;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.rewritecard);

		AppState.activity = this;
		AppState.handler = new Handler(this);

		backButton = (ImageView) findViewById(R.id.back);
		backButton.setOnClickListener(new RewriteBackListener(
				ReWriteCardActivity.this));

		hintPopup = new HintDialog(ReWriteCardActivity.this);
		hintButton = (ImageButton) findViewById(R.id.buttonhint);
		hintButton.setOnClickListener(new HintButtonListener(ReWriteCardActivity.this));
		hintKnowButton = (ImageButton) hintPopup.findViewById(R.id.hintiknow);
		hintKnowButton.setOnClickListener(new HintKnowListener(ReWriteCardActivity.this));

		netDropdown = (LinearLayout) this.findViewById(R.id.net_dropdown);
		if (!isNetState()) {
			netAvailable = false;
			netDropdown.setVisibility(View.VISIBLE);
		}
		netDropdown.setOnClickListener(new RewriteDropdownListener(ReWriteCardActivity.this));
		AppState.handler = new Handler(this);
		getIntent().getExtras();
		apduFacade = new ApduFacade();
		// nfcAdapter, apduFacade and alert are inherited; when there is no adapter, both the NFC
		// check and the intent handling are skipped.
		if (nfcAdapter != null) {
			if (!nfcAdapter.isEnabled()) {// 判断是否开启NFC功能
				LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View layout = inflater.inflate(R.layout.alert_one_btn, null);
				TextView oneText = (TextView) layout
						.findViewById(R.id.alert_one_text);
				TextView titleText = (TextView) layout
						.findViewById(R.id.title);
				titleText.setText("提示");
				titleText.getPaint().setFakeBoldText(true);
				oneText.setGravity(Gravity.CENTER_HORIZONTAL);
				oneText.setText("请在设置中开启NFC功能");
				alertInit();
				alert = new AlertDialog.Builder(this).create();
				alert.show();
				alert.getWindow().setContentView(layout);
				// The dialog cannot be cancelled, so only its confirm button closes it.
				alert.setCancelable(false);
				WindowManager.LayoutParams lp = alert.getWindow().getAttributes();
				lp.height = (int) (AppState.screenHeight * 0.3);
				lp.width = (int) (AppState.screenWidth * 0.9);
				alert.getWindow().setAttributes(lp);
				Button oneConfirm = (Button) layout
						.findViewById(R.id.alert_one_confirm);
				oneConfirm
						.setOnClickListener(new RewriteAlertConfirmListener(
								ReWriteCardActivity.this));
			}
			// Runs whether NFC is on or off, so the intent that started the activity goes through
			// the same path as intents delivered later.
			onNewIntent(getIntent());
		}
		tipLayout = (LinearLayout) findViewById(R.id.tishi);
		// UNSPECIFIED specs let each view report its natural size before the first layout pass.
		int w = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		int h = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		int tipTitleHeight, orderTitleHeight;
		tipLayout.measure(w, h);
		tipHeight = tipLayout.getMeasuredHeight();
		orderTitle = (RelativeLayout) findViewById(R.id.ordertitle);
		w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		orderTitle.measure(w, h);
		orderTitleHeight = orderTitle.getMeasuredHeight();
		orderTitle.getMeasuredWidth();
		// tipTitleHeight is the title height plus the tip height, e.g. 96 + 150 = 246 px; the
		// title height is also passed on its own.
		tipTitleHeight = orderTitle.getMeasuredHeight();
		tipTitleHeight += tipHeight;
		cardAnim = new PayAnimationView(this, tipTitleHeight, orderTitleHeight,
				0);
		animContainer = (LinearLayout) this.findViewById(R.id.payanamell);
		// The animation view is added at the full screen size held in AppState.
		animContainer.addView(cardAnim, new FrameLayout.LayoutParams(AppState.screenWidth,
				AppState.screenHeight));

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		this.alertInit();
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back only tears the screen down through onDestroy, which dismisses any dialog and
			// finishes; no other screen is opened.
			this.onDestroy();
		}
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Returns false without reading the message.
		return false;
	}

}
