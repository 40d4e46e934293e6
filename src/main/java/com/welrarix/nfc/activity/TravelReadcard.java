/*
 * Reads a travel card over NFC and asks the server to verify it for an order. onCreate stores the
 * incoming order code, measures the hint and title layouts to place the card animation, and makes
 * this activity the shared handler's callback. Each tag delivered to onNewIntent is read through
 * apduFacade; a successful read converts the tag ID to hex and sends a type 0321 request with that
 * hex and the card number. handleMessage then either shows the server's message or, on a positive
 * verification, opens TravelCardEnableActivity with the order code and hex ID.
 */
package com.welrarix.nfc.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.MifareClassic;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welrarix.nfc.app.context.AppState;
import com.welrarix.nfc.net.NetworkTask;

import java.util.HashMap;

public class TravelReadcard extends BaseActivity {

	private String response;
	private String orderCode;
	private LinearLayout payNameLayout;
	LinearLayout payNullLayout;
	/**
	 * Uppercase hex digits, indexed by a 4-bit value.
	 */
	private static final byte[] HEX_CHARS = new byte[] { '0', '1', '2', '3',
			'4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };

	int hintHeight;

	int rechargeTitleHeight;

	PayAnimationView cardView;
	NetworkTask requestTask;
	ImageView backView;

	LinearLayout hintLayout;
	LinearLayout textHintLayout;
	LinearLayout rechargeTitleLayout;
	LinearLayout findCardTitleLayout;

	HintDialog hintDialog;
	ImageButton hintButton;
	ImageButton hintKnowButton;

	LinearLayout payFindCardLayout;

	/**
	 * Shows a dialog with a title, centred text and one confirm button; alertInit runs first so a
	 * previous alert is closed.
	 */
	private void showOneButtonAlert(String title, String content,
			String confirmText) {
		LayoutInflater inflater = (LayoutInflater) this
				.getSystemService(LAYOUT_INFLATER_SERVICE);
		View textEntryView = inflater.inflate(R.layout.alert_one_btn, null);
		TextView textView = (TextView) textEntryView
				.findViewById(R.id.alert_one_text);
		TextView tv_title = (TextView) textEntryView.findViewById(R.id.title);
		tv_title.setText(title);
		tv_title.getPaint().setFakeBoldText(true);
		// 文本居中
		textView.setGravity(Gravity.CENTER_HORIZONTAL);
		textView.setText(content);
		this.alertInit();

		alert = new AlertDialog.Builder(TravelReadcard.this).create();
		// The custom view is set on the window after show(), replacing the dialog's own layout,
		// and setCancelable(false) keeps the back key from closing it.
		alert.show();
		alert.getWindow().setContentView(textEntryView);
		// The window is then sized to 30% of screen height and 90% of width, e.g. a 1920 by 1080
		// screen gives 576 by 972 pixels.
		alert.setCancelable(false);

		// 获取对话框属性
		WindowManager.LayoutParams params = alert.getWindow().getAttributes();
		// 垂直显示的高度
		params.height = (int) (AppState.screenHeight * 0.3);
		// 水平显示的宽度
		params.width = (int) (AppState.screenWidth * .9);
		// 设置属性
		alert.getWindow().setAttributes(params);
		Button confirmButton;
		// 按钮确定
		confirmButton = (Button) textEntryView
				.findViewById(R.id.alert_one_confirm);
		confirmButton.setText(confirmText);
		confirmButton
				.setOnClickListener(new AlertConfirmClickListener(TravelReadcard.this));
	}

	/**
	 * Hex form of the last tag ID, set in onNewIntent and passed on as the Uid extra.
	 */
	private String uidHex;

	@Override
	public boolean handleMessage(Message msg) {
		if (msg != null) {
			String msgStr = msg.getData().getString("msg");
			HashMap cardMap = new HashMap();
			cardMap = NetworkTask.parseResponse(msgStr);

			// Type 0322 carries the verification answer: repCode 0 shows repMsg, repCode 1 moves
			// on, and any other code does nothing.
			if (cardMap.get("type").equals("0322")) {
				String verifyStatus = (String) cardMap.get("repCode");
				String verifyResult = (String) cardMap.get("repMsg");
				if (verifyStatus.equals("0")) {
					this.showOneButtonAlert("提示", verifyResult, "确定");
				} else if (verifyStatus.equals("1")) {
					Intent it = new Intent();
					it.putExtra("orderCode", orderCode);
					it.putExtra("Uid", uidHex);
					it.setClass(TravelReadcard.this,
							TravelCardEnableActivity.class);
					startActivity(it);
					// Finishes, so leaving the enable screen does not return to this reader.
					finish();
				}
			} else if (cardMap.get("type").equals("0323")) {
				cardMap.get("errorCode");
				String verifyErrorMsg = (String) cardMap.get("errorMsg");
				this.showOneButtonAlert("提示", verifyErrorMsg, "确定");
			} else if (msgStr.contains("请求失败")) {
				this.toastView("联网异常，请求失败");
			} else {
				String errorMsg = "";
				if (cardMap.get("errorMsg") != null) {
					errorMsg = (String) cardMap.get("errorMsg");
					if (!errorMsg.equals("")) {
						this.toastView(errorMsg);
					}
				}
			}
		}
		return false;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.travelreadcard);

		AppState.currentActivity = this;
		// Set before any tag can arrive, so this activity is the handler's callback for the 0321
		// reply.
		AppState.handler = new Handler(this);

		Intent it = this.getIntent();
		// A missing extra leaves orderCode null, and that null is forwarded in the enable intent.
		try {
			orderCode = it.getStringExtra("orderCode");
		} catch (Exception e) {
		}

		hintDialog = new HintDialog(this);
		hintKnowButton = (ImageButton) hintDialog.findViewById(R.id.hintiknow);
		hintKnowButton.setOnClickListener(new ReadcardHintKnowClickListener(this));

		hintButton = (ImageButton) this.findViewById(R.id.buttonhint);
		hintButton.setOnClickListener(new HintButtonClickListener(this));
		textHintLayout = (LinearLayout) this.findViewById(R.id.textHintlayout);

		findCardTitleLayout = (LinearLayout) findViewById(R.id.title_findcard);
		rechargeTitleLayout = (LinearLayout) findViewById(R.id.title_chongzhi);

		payNameLayout = (LinearLayout) findViewById(R.id.payaname);
		payNullLayout = (LinearLayout) findViewById(R.id.paynull);

		hintLayout = (LinearLayout) findViewById(R.id.tishi);

		// UNSPECIFIED specs let each layout report its natural size before the first layout pass.
		int w = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		int h = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		hintLayout.measure(w, h);
		int height = hintLayout.getMeasuredHeight();
		int width = hintLayout.getMeasuredWidth();

		hintHeight = hintLayout.getMeasuredHeight();
		// The measured heights are also stored on AppState.
		AppState.hintHeight = hintHeight;

		// 计算充值标题高度
		rechargeTitleLayout.measure(w, h);
		height = rechargeTitleLayout.getMeasuredHeight();
		width = rechargeTitleLayout.getMeasuredWidth();
		rechargeTitleHeight = rechargeTitleLayout.getMeasuredHeight();
		AppState.rechargeTitleHeight = rechargeTitleHeight;

		// 计算动画距顶高度
		int animTop = hintHeight + rechargeTitleHeight + AppState.topOffset;
		// The animation's top offset is the hint height plus the title height plus
		// AppState.topOffset, e.g. 80 + 60 + 50 = 190 pixels.
		cardView = new PayAnimationView(this, animTop, rechargeTitleHeight, 0);
		payNameLayout.addView(cardView, new FrameLayout.LayoutParams(
				AppState.screenWidth, AppState.screenHeight));

		w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		payNameLayout.measure(w, h);
		int height2 = payNameLayout.getMeasuredHeight();
		int width2 = payNameLayout.getMeasuredWidth();
		height2 = payNameLayout.getMeasuredHeight();

		// The placeholder is made as tall as the measured animation container.
		payNullLayout.getLayoutParams().height = height2;

		payFindCardLayout = (LinearLayout) findViewById(R.id.payfindcard);

		backView = (ImageView) this.findViewById(R.id.back);
		backView.setOnClickListener(new ReadcardBackClickListener(this));
	}

	@Override
	public void onNewIntent(Intent intent) {
		Tag tag = (Tag) intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
		// The tag is stored on AppState before readCardInfo is called.
		AppState.currentTag = tag;

		response = this.apduFacade.readCardInfo();
		// A response beginning with the read-error text ends handling here; a tag that supports
		// MIFARE Classic also gets the not-supported message, since MifareClassic.get returns null
		// for other tags.
		if (response.startsWith("读卡异常")) {
			MifareClassic mfc = null;
			if (tag != null) {
				mfc = MifareClassic.get(tag);
			}
			if (mfc != null) {
				this.resultSupportView("提示", "此卡不支持");
				return;
			}
			return;
		} else {
			byte[] uid;
			uid = intent.getByteArrayExtra(NfcAdapter.EXTRA_ID);
			char[] chars = new char[2 * uid.length];
			// Each byte becomes two hex digits; & 0xFF turns signed bytes into 0–255 so the shifts
			// index the table, e.g. byte -1 gives 255 and "FF", and 0x3A gives "3" and "A".
			for (int j = 0, v; j < uid.length; j++) {
				v = uid[j] & 0xFF;
				chars[j * 2] = (char) HEX_CHARS[v >>> 4];
				chars[j * 2 + 1] = (char) HEX_CHARS[v & 0x0F];
			}
			uidHex = new String(chars);
			// Fields are separated by "&". Card number, balance and type are required, while a
			// fourth and fifth field are stored on AppState when present; with fewer than three
			// fields nothing is sent.
			String[] resStr = response.split("&");
			if (resStr.length > 2) {
				strCardNo = resStr[0];
				strBalance = resStr[1];
				strType = resStr[2];
				if (resStr.length > 3) {
					AppState.cardDetail = resStr[3];
				}
				if (resStr.length > 4) {
					AppState.cardExtra = resStr[4];
				}

				// A null, empty or error card number sends nothing.
				if (strCardNo == null || strCardNo.contains("读卡异常")
						|| strCardNo.equals("")) {

				} else {
					alertInit();
					AppState.cardNo = strCardNo;

					// Sends the tag ID hex and the card number; handleMessage handles reply types
					// 0322 and 0323.
					requestTask = new NetworkTask("0321", (byte) 0);
					requestTask.execute(new String[] { uidHex,
							AppState.cardNo });

					return;
				}
			}
		}
	}
}
