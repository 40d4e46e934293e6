package com.welrarix.nfc.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.MifareClassic;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.welrarix.nfc.app.context.AppState;
import com.welrarix.nfc.util.CustomProgressDialog;
import com.welrarix.nfc.util.PrefsStore;

import java.util.ArrayList;

/**
 * NFC充值页面：把卡片贴到手机背面，读卡后进入充值
 */
public class PayActivity extends BaseActivity {

	CustomProgressDialog loadingDialog;
	/** 提示框 */
	AlertDialog dialog;
	/** 待退款提示框 */
	AlertDialog refundDialog;
	/** 待退款交易 */
	Parcelable[] refundItems;
	ArrayList<Parcelable> refundList = new ArrayList<Parcelable>();
	public Handler handler = new PayMessageHandler(this);
	LinearLayout payLayout;
	/** 读卡中 */
	View progressView;
	/** 贴卡动画 */
	View contentView;
	/** 机型适配信息，为空时该机型暂不支持充值 */
	String model = "";

	final void bindPayListener() {
		findViewById(R.id.back).setOnClickListener(new PayDestroyClickListener(this));
		findViewById(R.id.net_dropdown).setOnClickListener(new PayRetryClickListener(this));
		findViewById(R.id.rechange_record_layout).setOnClickListener(new PayRechargeClickListener(this));
		findViewById(R.id.service_layout).setOnClickListener(new PayToServiceClickListener(this));
	}

	final void showAlert(String title, String content) {
		resultView(title, content);
	}

	final void showTip(String back) {
		isNeedLogon(back);
	}

	final void reload() {
		findViewById(R.id.net_dropdown).setVisibility(isNetState() ? View.GONE : View.VISIBLE);
		progressView.setVisibility(View.GONE);
		contentView.setVisibility(View.VISIBLE);
	}

	final void refundOrder() {
		startActivity(new Intent(this, UnusualRefund.class));
	}

	@Override
	public boolean handleMessage(Message msg) {
		return false;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.pay);
		AppState.currentActivity = this;
		model = PrefsStore.getValueByResId(R.string.coordinate);
		loadingDialog = new CustomProgressDialog(this);
		progressView = findViewById(R.id.pay_progress);
		payLayout = (LinearLayout) findViewById(R.id.payaname);
		contentView = payLayout;
		payLayout.addView(new PayAnimationView(this, 0, 0, 0),
				new FrameLayout.LayoutParams(AppState.screenWidth, AppState.screenHeight));
		handler.sendEmptyMessage(0);
		handler.sendEmptyMessage(1);
		reload();
	}

	@Override
	protected void onResume() {
		super.onResume();
		AppState.currentActivity = this;
		reload();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		finish();
	}

	@Override
	public void onNewIntent(Intent intent) {
		if (alert != null && alert.isShowing()) {
			return;
		}
		Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
		AppState.currentTag = tag;
		String result = apduFacade.readCardInfo();
		if (result.startsWith("读卡异常")) {
			if (tag != null && MifareClassic.get(tag) != null) {
				resultSupportView("提示", "此卡不支持");
			}
			return;
		}
		String[] cardInfos = result.split("&");
		if (cardInfos.length > 2) {
			new PayDelayedMessageThread(this).start();
			AppState.cardNo = cardInfos[0];
			Intent rechange = new Intent(this, RechangeActivity.class);
			rechange.putExtra("cardNo", cardInfos[0]);
			rechange.putExtra("balance", cardInfos[1]);
			rechange.putExtra("type", cardInfos[2]);
			startActivity(rechange);
		}
	}
}
