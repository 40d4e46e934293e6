package com.welrarix.nfc.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welrarix.logon.AlipayLogonActivity;
import com.welrarix.nfc.app.context.AppState;
import com.welrarix.nfc.data.global.AppExit;
import com.welrarix.nfc.util.PrefsStore;
import com.welrarix.points.PointPashCardView;
import com.welrarix.refer.ReferActivity;

public class BusCardActivity extends Activity implements View.OnClickListener {

	RelativeLayout rechargeLayout, redPackageLayout, transactionRecordLayout,
			consumeLayout;
	ImageView creditsIcon, tripRecordIcon, happyLifeIcon;
	Intent rechargeIntent, consumeIntent, redPackageIntent,
			transactionRecordIntent, pointsIntent;
	TextView noSupportNfcText;
	int requestCode = 0;
	protected AlertDialog dialog;
	private PrefsStore srv;
	private String mobile = "";
	private String phoneNumber = "";
	private String str = "";
	private TextView textView = null;

	private final String title = "账单";
	
	private void disMissDialog() {
		if (this.dialog != null) {
			this.dialog.dismiss();
		}
	}

	// Closes all activities and kills the app's background processes
	static void exitApplication(BusCardActivity activity) {
		AppExit.exit(activity);
		((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE))
				.killBackgroundProcesses(activity.getPackageName());
	}

	private void toLogon(final String back) {
		if (AppState.token.equals("")) { // 登录
			Intent intent = new Intent();
			intent.putExtra("back", back);
			intent.setClass(AppState.context,
					AlipayLogonActivity.class);
			this.startActivity(intent);
			if (!back.equals("返回")) {
				if (!back.equals("出行记录")) {
					this.onDestroy();
				}
			}
		}

	}

	private void showDialog(String title, String message) {
		LayoutInflater inflater = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.alert_one_btn, null);
		TextView view1 = (TextView) layout.findViewById(R.id.alert_one_text);

		TextView title1 = (TextView) layout.findViewById(R.id.title);
		title1.setText(title);
		title1.getPaint().setFakeBoldText(true);

		view1.setGravity(Gravity.CENTER_HORIZONTAL);
		view1.setText(message);
		disMissDialog();
		dialog = new AlertDialog.Builder(this).create();
		dialog.show();
		dialog.getWindow().setContentView(layout);
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		lp.height = (int) (AppState.screenHeight * 0.3);
		lp.width = (int) (AppState.screenWidth * 0.9);
		dialog.getWindow().setAttributes(lp);
		Button button = (Button) layout.findViewById(R.id.alert_one_confirm);
		button.setOnClickListener(new BusCardDismissOnlyClickListener(
				this));
	}

	private void toLogonPoint(String back) {
		if (AppState.token.equals("")) { // 登录
			Intent intent = new Intent();
			intent.putExtra("back", back);
			intent.setClass(AppState.context,
					AlipayLogonActivity.class);
			this.startActivity(intent);
			if (!back.equals("返回")) {
				if (!back.equals("积分")) {
					this.onDestroy();
				}
			}

		}
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.recharge:
			if (AppState.isTransport == 0) {
				showDialog("提示", "您的手机不是NFC手机");
			} else {
				rechargeIntent = new Intent(this, PayActivity.class);
				startActivity(rechargeIntent);
			}

			break;
		case R.id.consume_id:
			if (AppState.isTransport == 0) {
				showDialog("提示", "您的手机不是NFC手机");
			} else {
				AppState.fromConsume = true;
				consumeIntent = new Intent(this, ConsumeActivity.class);
				startActivity(consumeIntent);
			}
			break;
		case R.id.red_package_id:
			redPackageIntent = new Intent(this, RedPacket.class);
			startActivity(redPackageIntent);
			break;
		case R.id.transaction_record_id:
			if (AppState.token.equals("")) { // 交易记录
				toLogon("账单");
			} else {
				transactionRecordIntent = new Intent(this, ReferActivity.class);
				startActivity(transactionRecordIntent);
			}
			break;
		case R.id.credits_icon_id:
			if (AppState.isTransport == 0) {
				if (AppState.token.equals("")) {
					toLogonPoint("积分");
				} else {
					srv = this.srv;
					mobile = srv.get(R.string.mobile);
					intent = new Intent(this, BusCardCreditsActivity.class);
					intent.putExtra("mobile", mobile);
					intent.putExtra("token", AppState.token);
					this.startActivity(intent);
				}

			} else {
				if (AppState.token.equals("")) {
					toLogonPoint("积分");
				} else {
					pointsIntent = new Intent(this, PointPashCardView.class);
					this.startActivity(pointsIntent);
				}

			}
			break;
		case R.id.trip_record_id:
			if (AppState.isTransport == 0) {
				if (AppState.token.equals("")) {
					toLogon("出行记录");
				} else {
					srv = this.srv;
					mobile = srv.get(R.string.mobile);
					intent = new Intent(this, BusCardNetServiceActivity.class);
					intent.putExtra("mobile", mobile);
					intent.putExtra("token", AppState.token);
					this.startActivity(intent);
				}

			} else {
				if (AppState.token.equals("")) {
					toLogon("出行记录");
				} else {
					intent = new Intent(this, TripRecordActivity.class);
					this.startActivity(intent);
				}

			}

			break;
		case R.id.happy_life_id:
			srv = this.srv;
			mobile = srv.get(R.string.mobile);
			intent = new Intent(this, BusCardHappyLifeActivity.class);
			intent.putExtra("token", AppState.token);
			intent.putExtra("phoneNum", mobile);
			this.startActivity(intent);
			break;
		default:
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
			if (AppState.isTransport == 0) {
				this.setContentView(R.layout.bus_card_main_invalid);
				this.noSupportNfcText = (TextView) this
						.findViewById(R.id.no_support_nfc);
				this.noSupportNfcText.setVisibility(View.VISIBLE);
			} else {
				this.setContentView(R.layout.bus_card_main);
			}

		this.srv = new PrefsStore();
		this.str = this.srv
				.get(R.string.coordinate);

		this.rechargeLayout = (RelativeLayout) findViewById(R.id.recharge);
		this.redPackageLayout = (RelativeLayout) findViewById(R.id.red_package_id);
		this.transactionRecordLayout = (RelativeLayout) findViewById(R.id.transaction_record_id);
		this.consumeLayout = (RelativeLayout) findViewById(R.id.consume_id);
		this.creditsIcon = (ImageView) findViewById(R.id.credits_icon_id);
		this.tripRecordIcon = (ImageView) findViewById(R.id.trip_record_id);
		this.happyLifeIcon = (ImageView) findViewById(R.id.happy_life_id);
		this.noSupportNfcText = (TextView) this
				.findViewById(R.id.no_support_nfc);
		this.creditsIcon.setOnClickListener(this);
		this.tripRecordIcon.setOnClickListener(this);
		this.happyLifeIcon.setOnClickListener(this);
		this.rechargeLayout.setOnClickListener(this);
		this.redPackageLayout.setOnClickListener(this);
		this.transactionRecordLayout.setOnClickListener(this);
		this.consumeLayout.setOnClickListener(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		this.disMissDialog();
		this.finish();
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			LayoutInflater inflater = (LayoutInflater) this
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View layout = inflater.inflate(R.layout.alert_two_btn, null);
			TextView title = (TextView) layout.findViewById(R.id.title);
			title.setText("提示");
			title.getPaint().setFakeBoldText(true);

			TextView text1 = (TextView) layout.findViewById(R.id.text1);
			text1.setText("确定退出程序？");
			text1.setGravity(Gravity.CENTER_HORIZONTAL);
			this.disMissDialog();
			dialog = new AlertDialog.Builder(this).create();
			dialog.show();
			dialog.getWindow().setContentView(layout);
			WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
			lp.height = (int) (AppState.screenHeight * 0.3);
			lp.width = (int) (AppState.screenWidth * 0.9);
			dialog.getWindow().setAttributes(lp);
			Button cancelbtn = (Button) layout.findViewById(R.id.cancel);
			cancelbtn.setOnClickListener(new BusCardDismissClickListener(
					this));
			Button confirmBtn = (Button) layout.findViewById(R.id.confirm);
			confirmBtn
					.setOnClickListener(new BusCardDismissAndReloadClickListener(
							this));
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
