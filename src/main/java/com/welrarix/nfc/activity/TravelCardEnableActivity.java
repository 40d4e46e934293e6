/*
 * Shows a travel card order and lets the user enter a name and submit an activation request, then
 * reports the server's reply. onCreate reads the order code and UID from the launching intent, and
 * onResume reads the phone number, binds the views and checks connectivity. Submit runs
 * checkNetAndEnable, which makes this activity AppState's current activity and the callback of
 * AppState.handler, then posts message 0 so the local handler starts the NetworkTask.
 * handleMessage parses the reply string. The netAvailable flag is shared by all three: it is
 * cleared by a failed reply or by no network on resume, and set again once a later check finds a
 * network.
 */
package com.welrarix.nfc.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextPaint;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welrarix.nfc.app.context.AppState;
import com.welrarix.nfc.net.NetworkTask;

import java.util.HashMap;

public class TravelCardEnableActivity extends BaseActivity {

	TextView cardNumView, cardUidView, phoneNumView, orderView;
	EditText usernameInput; // 姓名编辑框
	ImageView backButton; // 返回按钮
	Button submitButton; // 提交按钮
	String uid;
	String orderCode; // 开卡订单号
	String phoneNumber; // 手机号码
	String customerCode; // 客户编码
	private LinearLayout netDropdown; // 无网络提示
	/**
	 * Starts true, so the first submit sends at once unless onResume found no network.
	 */
	private boolean netAvailable = true; // 有无网络
	NetworkTask enableTask; // 发起请求的任务对象
	private final String title = "旅游卡激活"; // 界面标题

	// 构建Handler对象
	public Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			// Message 0 is the only value acted on; any other what value is ignored.
			case 0: // 发起激活请求
				sendEnableRequest();
				break;
			}
			return false;
		}
	});

	// 发送激活请求
	private void sendEnableRequest() {
		// The name is read when the request is sent, so the text in the field at that moment is
		// what goes out.
		customerCode = usernameInput.getText().toString();
		enableTask = new NetworkTask("0318", (byte) 0);
		// Arguments are positional: order code, UID, card number from AppState, phone number,
		// entered name.
		enableTask.execute(orderCode, uid, AppState.cardNo, phoneNumber, customerCode);
	}

	// 检查网络后提交激活请求
	public final void checkNetAndEnable() {
		AppState.currentActivity = this;
		AppState.handler = new Handler(this);
		// If the flag is set, send. If it is cleared and there is still no network, warn and keep
		// the banner. If the network is back, hide the banner, restore the flag and send.
		if (netAvailable) {
			netDropdown.setVisibility(View.GONE);
			handler.sendEmptyMessage(0);
		} else if (!isNetState()) {
			toastView("网络不给力");
			netDropdown.setVisibility(View.VISIBLE);
		} else {
			netDropdown.setVisibility(View.GONE);
			netAvailable = true;
			handler.sendEmptyMessage(0);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) { 
		super.onCreate(savedInstanceState);
		setContentView(R.layout.travelcardenable);
		Intent intent = getIntent(); // 获取意图对象
		try {
			// getStringExtra returns null for a missing extra, which leaves that field null.
			orderCode = intent.getStringExtra("orderCode"); // 解析意图数据
			uid = intent.getStringExtra("Uid");
		} catch (Exception e) {
		}
		isNeedLogon(title);
	}

	// 弹出一个提示框，文本在构造时传入
	private void showAlert(String title, String msg, String btntext) {
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.alert_one_btn, null);
		TextView alertview = (TextView) layout.findViewById(R.id.alert_one_text);

		TextView views = (TextView) layout.findViewById(R.id.title);
		views.setText(title);
		TextPaint textpaint = views.getPaint();
		textpaint.setFakeBoldText(true);
		alertview.setGravity(Gravity.CENTER_HORIZONTAL);
		alertview.setText(msg);

		// 以下代码用来移除之前的弹出框
		alertInit();
		// The dialog is shown before its window content is replaced, so the inflated layout takes
		// over the dialog window.
		alert = new AlertDialog.Builder(this).create();
		alert.show();

		alert.getWindow().setContentView(layout);
		alert.setCancelable(false);

		WindowManager.LayoutParams lp = alert.getWindow().getAttributes();
		// The dialog takes 30% of screen height and 90% of width, e.g. 1920 by 1080 gives 576 by
		// 972 pixels.
		lp.height = (int) (AppState.screenHeight * 0.3);
		lp.width = (int) (AppState.screenWidth * 0.9);

		alert.getWindow().setAttributes(lp);

		Button confirmButton = (Button) layout.findViewById(R.id.alert_one_confirm);

		confirmButton.setText(btntext);
		confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				alert.dismiss();
			}
		});
	}

	@Override
	public boolean handleMessage(Message msg) {
		if (msg != null) {
			String msgs = msg.getData().getString("msg");
			HashMap<String, Object> map = new HashMap<String, Object>();
			map = NetworkTask.parseResponse(msgs);
			if (map.get("type").equals("0319")) { // 激活成功
				showAlert("提示", "激活成功", "确定");
			} else if (map.get("type").equals("0320")) { // 激活失败
				showAlert("提示", "激活失败", "确定");			
			} else {
				// A failure reply clears netAvailable, so the next submit checks connectivity
				// again before sending.
				if (msgs.contains("请求失败")) { // 服务请求网络访问失败
					netAvailable = false;
					netDropdown.setVisibility(View.VISIBLE);
				} else if (map.get("errorMsg") != null) {
					String errorMsg = (String) map.get("errorMsg");
					// Empty error messages produce no toast.
					if (!errorMsg.equals("")) {
						toastView((String) map.get("errorMsg"));
					}
				}
			}
		}
		return false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		phoneNumber = sData.getValueByResId(R.string.mobile); // 获取手机号
		netDropdown = (LinearLayout) findViewById(R.id.net_dropdown);
		// This only ever clears the flag; checkNetAndEnable is where it becomes true again.
		if (!isNetState()) {
			netAvailable = false;
			netDropdown.setVisibility(View.VISIBLE);
		}
		usernameInput = (EditText) findViewById(R.id.username);
		submitButton = (Button) findViewById(R.id.button1);
		// Listeners are bound again on every resume and replace the earlier ones.
		submitButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				checkNetAndEnable();
			}
		});
		cardNumView = (TextView) findViewById(R.id.cardNum);
		cardUidView = (TextView) findViewById(R.id.cardUid);
		phoneNumView = (TextView) findViewById(R.id.phonenum);
		orderView = (TextView) findViewById(R.id.textvieworder);
		phoneNumView.setText(phoneNumber);
		cardNumView.setText(AppState.cardNo);
		cardUidView.setText(uid);
		orderView.setText(orderCode);
		backButton = (ImageView) findViewById(R.id.back);
		backButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}
}
