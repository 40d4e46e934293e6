/*
 * Shows transaction records in four tabs (all, spending, top-ups and refunds), each hosted as its
 * own activity inside the TabHost. onCreate loads the saved token and opens the logon screen when
 * it is empty, shows a banner when offline, builds the tabs in index order 0 to 3, and scales an
 * indicator bar to a quarter of the screen width. setTab is the single path for switching tabs:
 * radio button checks and horizontal flings both call it, and both are ignored while
 * ReferRecord.loading is true. NFC intents are read through nfcHelper and, when the result has
 * enough fields, open CardActivity with the card data.
 */
package com.welrarix.refer;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.MifareClassic;
import android.os.Bundle;
import android.os.Message;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TabHost;

import com.welrarix.logon.AlipayLogonActivity;
import com.welrarix.nfc.activity.CardActivity;
import com.welrarix.nfc.activity.R;
import com.welrarix.nfc.activity.TabBaseActivity;
import com.welrarix.nfc.app.context.AppState;
import com.welrarix.nfc.util.PrefsStore;

/**
 * 交易记录
 * 
 */

public class ReferActivity extends TabBaseActivity implements
		RadioGroup.OnCheckedChangeListener,
		android.view.GestureDetector.OnGestureListener {

	private final String title = "交易记录";

	private final byte flag = 0x1;
	/**
	 * Index 0 to 3 of the selected tab; setTab writes it and onFling reads it. It is static, so
	 * all instances share it.
	 */
	public static int currentTab = 0;
	private RadioGroup tabGroup;

	private TabHost tabHost;
	private Intent everyIntent;
	private Intent paymentIntent;
	private Intent rechargeIntent;
	private Intent accountIntent;
	private AlertDialog dialog;

	private ImageView backView;

	protected PrefsStore prefs;

	/**
	 * Offline banner, made visible in onCreate when isNetworkAvailable returns false; static, so
	 * it can be reached without an instance.
	 */
	public static LinearLayout netDropdown;
	private RadioButton tab0Button, tab1Button, tab2Button, tab3Button;
	private ImageView indicator; // 动画图片
	/**
	 * Quarter of the screen width, which is both the indicator's width and the distance it moves
	 * per tab.
	 */
	private int tabWidth; // 动画宽度
	/**
	 * Indicator's current x offset, always tabWidth * currentTab after setTab; the next animation
	 * starts from it.
	 */
	public int tabOffset;
	private boolean enabled = true;

	GestureDetector gestureDetector;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The window feature must be requested before setContentView, so this call stays first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);

		setContentView(R.layout.refer);

		// Set before the logon intent below, which uses it as the context.
		AppState.currentActivity = this;

		if (prefs == null)
			prefs = new PrefsStore();
		AppState.token = prefs
				.getValueByResId(R.string.token);
		// An empty token starts the logon screen with this screen's title as the "back" extra;
		// setup below still runs.
		if (AppState.token.equals("")) {
			Intent i = new Intent();
			i.putExtra("back", title);
			i.setClass(AppState.currentActivity, AlipayLogonActivity.class);
			startActivity(i);
		}

		netDropdown = (LinearLayout) findViewById(R.id.net_dropdown);
		if (!isNetworkAvailable()) {
			netDropdown.setVisibility(View.VISIBLE);
		}

		homeBottomLayout = (RelativeLayout) findViewById(R.id.layout_bottom);

		tabGroup = (RadioGroup) findViewById(R.id.radiogroup);
		tabGroup.setOnCheckedChangeListener(this);

		tabHost = getTabHost();
		// Tabs are added in index order, and setTab and the radio button ids rely on that order (0
		// all, 1 spending, 2 accountRecord, 3 rechangeRecord).
		everyIntent = new Intent(this, everyRecord.class);
		this.tabHost.addTab(this.tabHost.newTabSpec("everyRecord")
				.setIndicator("全部", null).setContent(everyIntent));

		paymentIntent = new Intent(this, PayMentsRecord.class);
		this.tabHost.addTab(this.tabHost.newTabSpec("paymentRecord")
				.setIndicator("消费", null).setContent(paymentIntent));

		accountIntent = new Intent(this, accountRecord.class);
		this.tabHost.addTab(this.tabHost.newTabSpec("accountRecord")
				.setIndicator("充值", null).setContent(accountIntent));

		rechargeIntent = new Intent(this, rechangeRecord.class);
		this.tabHost.addTab(this.tabHost.newTabSpec("rechangeRecord")
				.setIndicator("充退", null).setContent(rechargeIntent));

		tab0Button = (RadioButton) findViewById(R.id.radio_button0);
		tab1Button = (RadioButton) findViewById(R.id.radio_button1);
		tab2Button = (RadioButton) findViewById(R.id.radio_button2);
		tab3Button = (RadioButton) findViewById(R.id.radio_button3);
		indicator = new ImageView(this);
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.title_pressed);

		// Shifting right by 2 divides by 4, so a 1080 px wide screen gives tabWidth 270.
		tabWidth = AppState.screenWidth >> 2;
		int newWidth = tabWidth;
		int newHeight = bitmap.getHeight();
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		Matrix matrix = new Matrix();
		// Only the width is rescaled, since newHeight equals height and scaleHeight is 1. For
		// example, a 200 px wide bitmap with tabWidth 270 is stretched by 1.35.
		float scaleWidth = ((float) newWidth) / width;
		float scaleHeight = ((float) newHeight) / height;
		matrix.postScale(scaleWidth, scaleHeight);
		Bitmap zoomBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height,
				matrix, true);
		indicator.setImageBitmap(zoomBitmap);
		// The indicator is only positioned by the translate animation in setTab, never by layout
		// parameters.
		homeBottomLayout.addView(indicator);

		backView = (ImageView) findViewById(com.baidu.navisdk.R.color.nsdk_color_download_suspend);
		backView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				finish();
			}
		});

		gestureDetector = new GestureDetector(this);

		new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialogInterface) {
				dismissDialog();
			}
		};
		currentTab = 0;
		// tabOffset is still 0 here, so the first animation runs from 0 to 0 and leaves the
		// indicator under tab 0.
		setTab(currentTab);
	}

	private void setTab(int index) {
		currentTab = index;
		tabHost.setCurrentTab(index);
		// The first TranslateAnimation argument gets the old offset and the second gets the new
		// one. Going from tab 1 to tab 3 with tabWidth 270, the indicator slides from 270 to 810.
		float to = tabOffset;
		tabOffset = tabWidth * index;
		float from = tabOffset;
		TranslateAnimation alphaAnimation = new TranslateAnimation(to, from,
				0.0f, 0.0f);
		alphaAnimation.setDuration(50);
		// Fill-after keeps the indicator at its end position, because its layout position never
		// changes.
		alphaAnimation.setFillAfter(true);
		indicator.startAnimation(alphaAnimation);

		// All four labels are reset to one colour first, so only the selected label gets the other
		// colour below.
		tab0Button.setTextColor(getResources().getColor(com.baidu.navisdk.R.id.networking_content));
		tab1Button.setTextColor(getResources().getColor(com.baidu.navisdk.R.id.networking_content));
		tab2Button.setTextColor(getResources().getColor(com.baidu.navisdk.R.id.networking_content));
		tab3Button.setTextColor(getResources().getColor(com.baidu.navisdk.R.id.networking_content));
		switch (index) {
		case 0:
			tab0Button.setTextColor(getResources().getColor(com.baidu.navisdk.R.id.network_cancle_tv));
			break;
		case 1:
			tab1Button.setTextColor(getResources().getColor(com.baidu.navisdk.R.id.network_cancle_tv));
			break;
		case 2:
			tab2Button.setTextColor(getResources().getColor(com.baidu.navisdk.R.id.network_cancle_tv));
			break;
		case 3:
			tab3Button.setTextColor(getResources().getColor(com.baidu.navisdk.R.id.network_cancle_tv));
			break;
		default:
			break;
		}
	}

	private RelativeLayout homeBottomLayout;

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// While records load the tab and indicator stay where they are, even though the radio
		// group has already changed its check.
		if (ReferRecord.loading)
			return;
		switch (checkedId) {
		case R.id.radio_button0:
			setTab(0);
			break;

		case R.id.radio_button1:
			setTab(1);
			break;

		case R.id.radio_button2:
			setTab(2);
			break;

		case R.id.radio_button3:
			setTab(3);
			break;

		default:
			break;
		}
	}

	@Override
	protected final boolean isNetworkAvailable() {
		try {
			ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo network = manager.getActiveNetworkInfo();
			// With no active network getActiveNetworkInfo returns null, so the resulting exception
			// is caught and the method returns false.
			return network.isAvailable();
		} catch (Exception e) {
		}
		return false;
	}

	@Override
	public boolean handleMessage(Message msg) {
		return false;
	}

	public final void dismissDialog() {
		if (this.dialog != null) {
			this.dialog.dismiss();
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// When the detector reports the event as consumed, it is turned into a cancel before
		// normal dispatch, so child views drop the gesture.
		if (gestureDetector.onTouchEvent(ev))
			ev.setAction(MotionEvent.ACTION_CANCEL);
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// A swipe of 300 px or more moves one tab and is clamped to 0 through 3. A right swipe
		// goes back and a left swipe goes forward, so a left swipe on tab 3 gives 4, which is
		// clamped to 3. A shorter fling calls setTab with the same index again.
		int index = currentTab;
		if (ReferRecord.loading)
			return false;

		if (e1.getX() - e2.getX() <= -300) {
			index--;
			if (index < 0)
				index = 0;
		} else if (e1.getX() - e2.getX() >= 300) {
			index++;
			if (index < 3)
			; else
				index = 3;
		}
		currentTab = index;
		setTab(currentTab);
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	@Override
	public void onNewIntent(Intent intent) {
		// NFC intents are ignored while the dialog is up.
		if (dialog != null && dialog.isShowing()) {
			return;
		}
		Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
		AppState.currentTag = tag;

		String s = nfcHelper.readCard();

		// A result starting with the read-error prefix stops here, and an alert is shown only when
		// the tag supports MIFARE Classic.
		if (s.startsWith("读卡异常")) {
			if (tag != null && MifareClassic.get(tag) != null) {
				showAlert("提示", "此卡不支持");
			}
			return;
		}

		// The result must hold at least three '&'-separated fields (card number, balance and
		// type), for example "A&B&C"; anything with fewer fields is dropped.
		String[] ss = s.split("&");
		if (ss.length > 2) {
			pendingText = ss[0];
			pendingMessage = ss[1];
			pendingCode = ss[2];
		} else {
			return;
		}

		if (s.contains("读卡异常")) {
			return;
		}

		dismissDialog();

		AppState.cardNo = pendingText;
		Intent i = new Intent();
		i.putExtra("cardNo", pendingText);
		i.putExtra("balance", pendingMessage);
		i.putExtra("type", pendingCode);
		i.setClass(this, CardActivity.class);
		startActivity(i);
	}
}
