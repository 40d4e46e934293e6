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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welrarix.logon.AlipayLogonActivity;
import com.welrarix.nfc.app.context.AppState;
import com.welrarix.nfc.data.global.AppExit;
import com.welrarix.nfc.message.service.PushSmsService;
import com.welrarix.nfc.util.PrefsStore;
import com.welrarix.points.PointPashCardView;
import com.welrarix.refer.ReferActivity;

public class BillActivity extends Activity implements View.OnClickListener {

	private final String title = "账单";

	public LinearLayout titleBar;
	public TextView placeholderText;

	private RelativeLayout transactionRecordLayout;
	private RelativeLayout pointsLayout;
	private RelativeLayout creditsLayout;
	private RelativeLayout redPacketLayout;
	private RelativeLayout messageCentreLayout;
	private RelativeLayout searchLayout;
	private RelativeLayout tripRecordLayout;

	private Intent intent;
	AlertDialog dialog;

	private PrefsStore srv;
	private String str = "";
	private String mobile = "";
	private String phoneNumber = "";
	private String coordinate = "";
	ImageView image;

	private void disMissDialog() {
		if (this.dialog != null) {
			this.dialog.dismiss();
		}
	}

	private void toLogon(final String back) {
		if (this.srv == null) {
			this.srv = new PrefsStore();
		}
		AppState.token = this.srv
				.get(R.string.token);

		if (AppState.token
				.equals("")) { // 登录
			Intent intent = new Intent();
			intent.putExtra("back", back);
			intent.setClass(AppState.context,
					AlipayLogonActivity.class);
			this.startActivity(intent);
		}
	}

	// Closes all activities and kills the app's background processes
	static void exitApplication(BillActivity activity) {
		AppExit.exit(activity);
		((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE))
				.killBackgroundProcesses(activity.getPackageName());
	}

	@Override
	public void onClick(View v) {
		PrefsStore srv;
		switch (v.getId()) {
		case R.id.jiFen:
			intent = new Intent(this, MyCard.class);
			this.startActivityForResult(intent, 0);
			break;
		case R.id.jifen:
			if (AppState.isTransport == 0) {
				if (AppState.token.equals("")) {
					this.toLogon("积分");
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
					this.toLogon("积分");
				} else {
					intent = new Intent(this, PointPashCardView.class);
					this.startActivity(intent);
				}

			}
			break;
		case R.id.hongbao:
			if (AppState.isTransport == 0) {
				LayoutInflater inflater = (LayoutInflater) this
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View layout = inflater.inflate(R.layout.alert_one_btn, null);
				TextView view1 = (TextView) layout
						.findViewById(R.id.alert_one_text);

				TextView title = (TextView) layout.findViewById(R.id.title);
				title.setText("提示");
				title.getPaint().setFakeBoldText(true);

				view1.setGravity(Gravity.CENTER_HORIZONTAL);
				view1.setText("您的手机不是NFC手机");
				this.disMissDialog();
				this.dialog = new AlertDialog.Builder(this).create();
				this.dialog.show();
				this.dialog.getWindow().setContentView(layout);
				WindowManager.LayoutParams lp = this.dialog.getWindow().getAttributes();
				lp.height = (int) (AppState.screenHeight * 0.3);
				lp.width = (int) (AppState.screenWidth * 0.9);
				this.dialog.getWindow().setAttributes(lp);
				Button button = (Button) layout
						.findViewById(R.id.alert_one_confirm);
				button.setOnClickListener(new BillDismissClickListener(this));

			} else {
				intent = new Intent(this, RedPacket.class); //我的红包
				this.startActivity(intent);
			}
			break;
		case R.id.jiaoYiJiLu:
			if (AppState.token.equals("")) { // 交易记录
				this.toLogon("账单");
			} else {
				intent = new Intent(this, ReferActivity.class);
				this.startActivity(intent);
			}
			break;
		case R.id.messagecentre:
			Intent messageIntent = new Intent(this, MessageCentreActivity.class);// 消息推送
			this.startActivity(messageIntent);
			break;
		case R.id.search_around:
			 intent = new Intent(this, SearchAroundActivity.class);
			 this.startActivity(intent);
			break;
		case R.id.trip_out_record_id:
			if (AppState.isTransport == 0) {
				if (AppState.token.equals("")) {
					this.toLogon("出行记录");
				} else {
					srv = this.srv;
					mobile = srv.get(R.string.mobile);
					Intent netServiceIntent = new Intent(this, BusCardNetServiceActivity.class);
					netServiceIntent.putExtra("mobile", mobile);
					netServiceIntent.putExtra("token", AppState.token);
					this.startActivity(netServiceIntent);
				}

			} else{
				this.startActivity(new Intent(this, TripRecordActivity.class));
			}
			
			
			break;	
		default:
			break;
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.bill);
		this.srv = new PrefsStore();
		this.coordinate = this.srv
				.get(R.string.coordinate);
		AppState.context = this;

		image = (ImageView) findViewById(R.id.msgcentreimage_point);

		if (PushSmsService.updated) {
			image.setVisibility(ImageView.VISIBLE);
		} else {
			image.setVisibility(ImageView.GONE);
		}

		this.transactionRecordLayout = (RelativeLayout) this
				.findViewById(R.id.jiaoYiJiLu);
		this.pointsLayout = (RelativeLayout) this.findViewById(R.id.jiFen);
		this.redPacketLayout = (RelativeLayout) this.findViewById(R.id.hongbao);
		searchLayout = (RelativeLayout) this.findViewById(R.id.search_around);
		creditsLayout = (RelativeLayout) this.findViewById(R.id.jifen);
		creditsLayout.setOnClickListener(this);
		transactionRecordLayout.setOnClickListener(this);
		pointsLayout.setOnClickListener(this);
		redPacketLayout.setOnClickListener(this);
		messageCentreLayout = (RelativeLayout) this
				.findViewById(R.id.messagecentre);
		messageCentreLayout.setOnClickListener(this);
		searchLayout.setOnClickListener(this);
		this.titleBar = (LinearLayout) this.findViewById(R.id.title);
		this.placeholderText = (TextView) this.findViewById(R.id.zhanwei);
		this.placeholderText.setVisibility(View.GONE);
		tripRecordLayout = (RelativeLayout) this.findViewById(R.id.trip_out_record_id);
		tripRecordLayout.setOnClickListener(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		disMissDialog();
		this.finish();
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
			this.dialog = new AlertDialog.Builder(this).create();
			this.dialog.show();
			this.dialog.getWindow().setContentView(layout);
			WindowManager.LayoutParams lp = this.dialog.getWindow().getAttributes();
			lp.height = (int) (AppState.screenHeight * 0.3);
			lp.width = (int) (AppState.screenWidth * 0.9);
			this.dialog.getWindow().setAttributes(lp);
			Button cancelBtn = (Button) layout.findViewById(R.id.cancel);
			cancelBtn.setOnClickListener(new BillHideClickListener(this));
			Button confirmBtn = (Button) layout.findViewById(R.id.confirm);
			confirmBtn
					.setOnClickListener(new BillHideAndReloadClickListener(
							this));
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (PushSmsService.updated) {
			image.setVisibility(ImageView.VISIBLE);
		} else {
			image.setVisibility(ImageView.GONE);
		}

	}
}
