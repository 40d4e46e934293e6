package com.welrarix.nfc.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.welrarix.nfc.app.context.AppState;
import com.welrarix.nfc.net.NetworkTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的红包：接收的红包 / 送出的红包
 */
public class RedPacket extends BaseActivity {

	/** 当前标签：1接收的红包，2送出的红包 */
	static int tabType = 1;

	TextView receivedTab;
	TextView sentTab;
	ListView listView;
	LinearLayout netDropdown;
	AlertDialog detailDialog;

	ArrayList receivedList = new ArrayList();
	ArrayList sentList = new ArrayList();
	int selectedIndex = -1;
	boolean loading = false;

	NetworkTask requestTask;
	public Handler handler = new RedPacketHandler(this);

	/**
	 * 0接收的红包，1红包详情，2送出的红包
	 */
	final void requestData(int action) {
		if (action == 1) {
			handler.sendEmptyMessage(1);
			return;
		}
		if (!isNetState()) {
			netDropdown.setVisibility(View.VISIBLE);
			toastView("网络不给力");
			return;
		}
		netDropdown.setVisibility(View.GONE);
		loading = true;
		AppState.currentActivity = this;
		AppState.handler = new Handler(this);
		requestTask = new NetworkTask("0202", (byte) 0);
		requestTask.execute(new String[] { "1", "20", action == 2 ? "send" : "get", AppState.appVersion });
	}

	private void showList(ArrayList list) {
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (int i = 0; i < list.size(); i++) {
			TextFieldHolder packet = (TextFieldHolder) list.get(i);
			Map<String, String> row = new HashMap<String, String>();
			row.put("amount", packet.getEmail() + "元  " + packet.getStatus());
			row.put("date", packet.getNote());
			rows.add(row);
		}
		listView.setAdapter(new SimpleAdapter(this, rows, android.R.layout.simple_list_item_2,
				new String[] { "amount", "date" }, new int[] { android.R.id.text1, android.R.id.text2 }));
	}

	final void showReceivedList(ArrayList list) {
		showList(list);
	}

	final void updateReceivedView() {
		receivedTab.setText("接收的红包(" + receivedList.size() + ")");
	}

	final void showSentList(ArrayList list) {
		showList(list);
	}

	final void updateSentView() {
		sentTab.setText("送出的红包(" + sentList.size() + ")");
	}

	/**
	 * 红包详情，使用红包为卡片充值
	 */
	final void showPacketDetail() {
		final TextFieldHolder packet = (TextFieldHolder) receivedList.get(selectedIndex);
		View layout = LayoutInflater.from(this).inflate(R.layout.alert_two_btn, null);
		TextView title = (TextView) layout.findViewById(R.id.title);
		title.setText("红包");
		title.getPaint().setFakeBoldText(true);
		((TextView) layout.findViewById(R.id.text1)).setText(packet.getEmail() + "元" + packet.getStatus() + "\n" + packet.getNote());
		if (detailDialog != null) {
			detailDialog.dismiss();
		}
		detailDialog = new AlertDialog.Builder(this).create();
		detailDialog.show();
		detailDialog.getWindow().setContentView(layout);
		Button cancel = (Button) layout.findViewById(R.id.cancel);
		cancel.setText("取消");
		cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				detailDialog.dismiss();
			}
		});
		Button confirm = (Button) layout.findViewById(R.id.confirm);
		confirm.setText("使用");
		confirm.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				detailDialog.dismiss();
				AppState.redPacketMode = true;
				Intent intent = new Intent(RedPacket.this, RechangeActivity.class);
				intent.putExtra("recordId", packet.getName());
				intent.putExtra("amount", "" + (int) Double.parseDouble(packet.getEmail())); // whole yuan, as the amount buttons
				startActivity(intent);
				finish();
			}
		});
	}

	final void resetList() {
		listView.setAdapter(null);
	}

	@Override
	public boolean handleMessage(Message msg) {
		if (msg != null) {
			String response = msg.getData().getString("msg");
			HashMap map = NetworkTask.parseResponse(response);
			String type = (String) map.get("type");
			if (type.equals("0203") || type.equals("0204")) {
				ArrayList list = type.equals("0203") ? (ArrayList) map.get("redpacketlist") : new ArrayList();
				if (tabType == 2) {
					sentList = list;
					handler.sendEmptyMessage(2);
				} else {
					receivedList = list;
					handler.sendEmptyMessage(0);
				}
			} else if (type.equals("1111") && "401".equals(map.get("errorCode"))) {
				AppState.token = "";
				isNeedLogon("红包");
			} else {
				loading = false;
				if (response.contains("请求失败")) {
					netDropdown.setVisibility(View.VISIBLE);
				} else if (map.get("errorMsg") != null && !map.get("errorMsg").equals("")) {
					toastView((String) map.get("errorMsg"));
				}
			}
		}
		return false;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.redpacket);
		receivedTab = (TextView) findViewById(R.id.received_tab);
		sentTab = (TextView) findViewById(R.id.sent_tab);
		listView = (ListView) findViewById(R.id.redpacket_list);
		netDropdown = (LinearLayout) findViewById(R.id.net_dropdown);
		receivedTab.setOnClickListener(new ReceivedTabListener(this));
		sentTab.setOnClickListener(new SentTabListener(this));
		listView.setOnItemClickListener(new RedPacketItemClickListener(this));
		netDropdown.setOnClickListener(new RedPacketRefreshListener(this));
		((ImageView) findViewById(R.id.back)).setOnClickListener(new RedPacketCloseListener(this));
		findViewById(R.id.send_redpacket).setOnClickListener(new OpenRedEnvelopesListener(this));
		tabType = 1;
		isNeedLogon("红包");
		if (!AppState.token.equals("")) {
			requestData(0);
		}
	}
}
