package com.welrarix.nfc.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.nfc.Tag;
import android.nfc.tech.MifareClassic;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.welrarix.nfc.app.context.AppState;

public class AboutActivity extends BaseActivity {

	private Button telButton;
	private Button websiteButton;
	private Button microblogButton;
	private ImageView backButton;
	String customerService = "";
	AlertDialog alertDialog;
	private TextView codeText;
	private TextView dateText;

	public final void showCustomerServiceDialog() {
		View view = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.alert_two_btn, null);
		customerService = getResources().getString(R.string.customer_service);
		TextView tvContent = (TextView) view.findViewById(R.id.text1);
		tvContent.setText((new StringBuilder("客服电话：")).append(
				customerService.substring(0, 3)).append("-").append(
				customerService.substring(3, 6)).append("-").append(
				customerService.substring(6, 10)).toString());
		TextView tvDialogTitle = (TextView) view.findViewById(R.id.title);
		tvDialogTitle.setText("联系客服");
		tvDialogTitle.getPaint().setFakeBoldText(true);
		tvContent.setGravity(1);
		alertInit();
		alertDialog = (new android.app.AlertDialog.Builder(this)).create();
		alertDialog.show();
		alertDialog.getWindow().setContentView(view);
		android.view.WindowManager.LayoutParams lp = alertDialog.getWindow()
				.getAttributes();
		lp.height = (int) ((double) AppState.screenHeight * 0.29999999999999999D);
		lp.width = (int) ((double) AppState.screenWidth * 0.90000000000000002D);
		alertDialog.getWindow().setAttributes(lp);
		Button cancel = (Button) view.findViewById(R.id.cancel);
		cancel.setText("取消");
		cancel.setOnClickListener(new CancelDialogClickListener(this));
		Button confirm = (Button) view.findViewById(R.id.confirm);
		confirm.setText("呼叫");
		confirm.setOnClickListener(new AboutCallClickListener(this));
	}

	@Override
	public void alertInit() {
		if (alertDialog != null)
			alertDialog.dismiss();
	}

	public boolean handleMessage(Message msg) {
		return false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
		AppState.currentActivity = this;
		codeText = (TextView) findViewById(R.id.code);
		dateText = (TextView) findViewById(R.id.date);
		String approvalInfo = getResources().getString(R.string.app_time);
		dateText.setText(approvalInfo);
		new com.welrarix.upgrade.UpgradeChecker();
		String code = com.welrarix.upgrade.UpgradeChecker.getVersionName();
		codeText.setText((new StringBuilder("V")).append(code).toString());
		websiteButton = (Button) findViewById(R.id.website);
		websiteButton.setOnClickListener(new WebsiteClickListener(this));
		microblogButton = (Button) findViewById(R.id.microblog);
		microblogButton.setOnClickListener(new MicroblogClickListener(this));
		telButton = (Button) findViewById(R.id.tel_service);
		telButton.setOnClickListener(new AboutClickListener(this));
		backButton = (ImageView) findViewById(R.id.back);
		backButton.setOnClickListener(new BackClickListener(this));
	}

	protected void onDestroy() {
		super.onDestroy();
		alertInit();
		finish();
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == 4)
			return true;
		else
			return super.onKeyDown(keyCode, event);
	}

	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == 4)
			onDestroy();
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public void onNewIntent(Intent intent) {
		if (alertDialog != null && alertDialog.isShowing()) {
			return;
		} else {
			Tag tag = (Tag) intent.getParcelableExtra("android.nfc.extra.TAG");
			AppState.currentTag = tag;
			String temp = apduFacade.readCard();
			if (temp.startsWith("读卡异常")) {
				if (tag == null || MifareClassic.get(tag) == null) {
					return;
				} else {
					resultSupportView("提示", "此卡不支持");
					return;
				}
			}
			String result[] = temp.split("&");
			if (result.length <= 2) {
				return;
			} else {
				strCardNo = result[0];
				strBalance = result[1];
				strType = result[2];
				if (temp.contains("读卡异常"))
					return;
				alertInit();
				com.welrarix.nfc.app.context.AppState.cardNo = strCardNo;
				Intent i = new Intent();
				i.putExtra("cardNo", strCardNo);
				i.putExtra("balance", strBalance);
				i.putExtra("type", strType);
				i.setClass(this, CardActivity.class);
				startActivity(i);
				return;
			}
		}
	}
}
