package com.welrarix.nfc.activity;

import android.content.Intent;
import android.nfc.Tag;
import android.nfc.tech.MifareClassic;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welrarix.nfc.app.context.AppState;

import java.util.HashMap;

public class AddCardActivity extends BaseActivity {

	EditText cardNumberEdit;
	Button confirmButton;
	Button nfcButton;
	com.welrarix.nfc.net.NetworkTask requestTask;
	ImageView backButton;
	boolean netOk;
	String cardNumber;
	TextView tipText;
	LinearLayout netDropdown;
	public Handler handler;

	public AddCardActivity() {
		netOk = true;
		cardNumber = "";
		handler = new AddCardActivityHandler(this);
	}

	// Sends the add-card request with the card number and the login token.
	static void access$2400(AddCardActivity activity) {
		activity.requestTask = new com.welrarix.nfc.net.NetworkTask("0244", (byte) 0);
		activity.requestTask.execute(new String[] { activity.cardNumber,
				AppState.token });
	}

	static void access$2700(AddCardActivity activity) {
		activity.netOk = true;
	}

	public final void startQuery() {
		AppState.currentActivity = this;
		AppState.handler = new Handler(this);
		if (netOk) {
			netDropdown.setVisibility(View.GONE);
			handler.sendEmptyMessage(0);
		} else if (!isNetState()) {
			netDropdown.setVisibility(View.VISIBLE);
			toastView("网络不给力");
		} else {
			netOk = true;
			netDropdown.setVisibility(View.GONE);
			handler.sendEmptyMessage(0);
		}
	}

	public boolean handleMessage(Message msg) {
		if (msg != null) {
			String str = msg.getData().getString("msg");
			java.util.HashMap hashmap = new HashMap();
			hashmap = com.welrarix.nfc.net.NetworkTask.parseResponse(str);
			if (hashmap.get("type").equals("1111")) {
				String errorCode = (String) hashmap.get("errorCode");
				if (errorCode.equals("401")) {
					AppState.token = "";
					isNeedLogon("查询卡");
				} else if (errorCode.equals("201")) {
					if (hashmap.get("errorMsg") != null
							&& !hashmap.get("errorMsg").equals(""))
						resultView("提示", (String) hashmap.get("errorMsg"));
				} else if (!errorCode.equals("301") && !errorCode.equals("302"))
					toastView((String) hashmap.get("errorMsg"));
			} else if (hashmap.get("type").equals("0245")) {
				com.welrarix.nfc.app.context.AppState.addCardResult = 0;
				resultView("添加成功", "添加成功,明天可查询交易数据");
			} else if (hashmap.get("type").equals("0246"))
				toastView((String) hashmap.get("errorMsg"));
			else if (str.contains("请求失败")) {
				netOk = false;
				netDropdown.setVisibility(View.VISIBLE);
			} else if (hashmap.get("errorMsg") != null
					&& !hashmap.get("errorMsg").equals(""))
				toastView((String) hashmap.get("errorMsg"));
		}
		return false;
	}

	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		if (nfcAdapter != null) {
			setContentView(R.layout.addcard);
			nfcButton = (Button) findViewById(R.id.nfctiekaimage);
			tipText = (TextView) findViewById(R.id.nfctexttishi);
			netDropdown = (LinearLayout) findViewById(R.id.net_dropdown);
			backButton = (ImageView) findViewById(R.id.back);
			backButton.setOnClickListener(new AddCardDoneListener(this));
			if (!isNetState()) {
				netOk = false;
				netDropdown.setVisibility(View.VISIBLE);
			}
			netDropdown.setOnClickListener(new AddCardNetworkListener(this));
			cardNumberEdit = (EditText) findViewById(R.id.editcardnum);
			confirmButton = (Button) findViewById(R.id.confim);
			confirmButton.setOnClickListener(new AddCardInputListener(this));
		} else {
			setContentView(R.layout.addcardnotnfc);
			netDropdown = (LinearLayout) findViewById(R.id.net_dropdown);
			backButton = (ImageView) findViewById(R.id.back);
			backButton.setOnClickListener(new AddCardCloseClickListener(this));
			if (!isNetState()) {
				netOk = false;
				netDropdown.setVisibility(View.VISIBLE);
			}
			netDropdown.setOnClickListener(new AddCardQueryClickListener(this));
			cardNumberEdit = (EditText) findViewById(R.id.editcardnum);
			confirmButton = (Button) findViewById(R.id.confim);
			confirmButton.setOnClickListener(new AddCardSubmitClickListener(
					this));
		}
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == 4)
			return true;
		else
			return super.onKeyDown(keyCode, event);
	}

	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == 4) {
			if (AppState.openMyCard) {
				Intent i = new Intent();
				i.setClass(this, MyCard.class);
				startActivity(i);
				AppState.openMyCard = false;
			}
			finish();
			onDestroy();
		}
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public void onNewIntent(Intent intent) {
		if (alert != null && alert.isShowing()) {
			return;
		} else {
			Tag tag = (Tag) intent.getParcelableExtra("android.nfc.extra.TAG");
			AppState.currentTag = tag;
			String strOut = (new StringBuilder("tag:")).append(tag).append(
					"\n\r").toString();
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
				Intent i = new Intent();
				i.putExtra("cardNo", strCardNo);
				i.putExtra("balance", strBalance);
				i.putExtra("type", strType);
				cardNumberEdit.setText((new StringBuilder(String
						.valueOf(strCardNo))).append("*").toString());
				toastView("读卡成功");
				return;
			}
		}
	}

	@Override
	public void toastView(String content) {
		Toast.makeText(this, content, Toast.LENGTH_SHORT).show();
	}
}
