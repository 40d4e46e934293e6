/*
 * Shows a paged list of the user's order records, opens an order's details, and hands tapped NFC
 * cards to the card screen. resetList registers this activity as the shared handler and calls
 * requestRecords. Replies come back through handleMessage, which turns each record into a
 * comma-joined row and rebuilds the list adapter. The list's pull-to-load calls onRefresh, which
 * asks for the next page while the counters allow it. Optional red-packet and order-detail replies
 * open dialogs, and alertInit closes the open detail dialog before a new one is built and on
 * teardown.
 */
package com.welrarix.refer;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.MifareClassic;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welrarix.nfc.activity.BaseActivity;
import com.welrarix.nfc.activity.CardActivity;
import com.welrarix.nfc.activity.R;
import com.welrarix.nfc.activity.RedPacketDialog;
import com.welrarix.nfc.app.context.AppState;
import com.welrarix.nfc.net.MemberRecord;
import com.welrarix.nfc.net.NetworkTask;
import com.welrarix.upgrade.UpgradeChecker;

import java.util.ArrayList;
import java.util.HashMap;

public class PayMentsRecord extends BaseActivity implements Handler.Callback,
		ReferListView.RefreshListener {
	/**
	 * Rebuilt on every page reply, but it always wraps the same rowItems list, so earlier pages
	 * stay visible.
	 */
	RecordAdapter adapter;
	NetworkTask requestTask;
	/**
	 * Holds one comma-joined string per record across all loaded pages; typeCodes and orderIds
	 * receive one entry per row in the same order.
	 */
	private ArrayList rowItems = new ArrayList();
	private final String titleString = "订单记录";
	private String queryType = "2";
	private ArrayList members = new ArrayList();
	/**
	 * Fixed upper bound on page requests; onRefresh reports a load failure once currentPage
	 * reaches it.
	 */
	int totalPages = 10;
	private int currentPage = 1;
	/**
	 * Goes ahead of currentPage by one only after a full page arrives, which tells onRefresh
	 * whether another page may exist.
	 */
	private int loadedPage = currentPage;
	private int pageSize = 10;
	private int unusedCount;
	boolean requestOk = true;
	TextView typeText;
	private TextView titleText;
	AlertDialog alertDialog;
	private ReferListView referListView;
	private TextView cardNoText;
	private TextView pointsText;
	private TextView dateText;
	private String totalPageText;
	private String currentPageText;
	private ImageView backImage, noReferImage;
	private String dateRange = "MonthNearly";
	private boolean hasRedPacket = false;
	private ArrayList typeCodes = new ArrayList();
	ArrayList orderIds = new ArrayList();
	Button redPacketButton, dialogBackButton;
	RedPacketDialog redPacketDialog;
	String lastMessage = "";
	/**
	 * Static, so the network banner view is shared through the class rather than the instance.
	 */
	public static LinearLayout netDropdownLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.refer_record);
		titleText = (TextView) findViewById(R.id.title);
		titleText.setText("交易记录");
		netDropdownLayout = (LinearLayout) findViewById(R.id.net_dropdown);
		if (!isNetState()) {
			netDropdownLayout.setVisibility(View.VISIBLE);
		}
		// An empty session token triggers the inherited login prompt, but the rest of setup still
		// runs.
		if (AppState.token.equals("")) {
			isNeedLogon("订单记录");
		}
		backImage = (ImageView) findViewById(com.baidu.navisdk.R.color.nsdk_color_download_suspend);
		backImage.setOnClickListener(new ExitClickListener(
				PayMentsRecord.this));

		if (!isNetState()) {
			netDropdownLayout.setVisibility(View.VISIBLE);
		}
		// Tapping the network banner goes to the retry listener.
		netDropdownLayout.setOnClickListener(new PaymentRetryClickListener(this));
		this.hasRedPacket = false;
		// The red-packet dialog and its two buttons are wired once here, and shown later only when
		// a 0203 reply lists packets.
		this.redPacketDialog = new RedPacketDialog(this);
		redPacketButton = (Button) redPacketDialog
				.findViewById(R.id.toredpacklist);
		redPacketButton.setOnClickListener(new RedPacketClickListener(this));
		dialogBackButton = (Button) redPacketDialog
				.findViewById(R.id.dialogback);
		dialogBackButton.setOnClickListener(new DialogCancelClickListener(this));
		resetList();
		// A homeState of 1 stops onResume from reloading; any other value set elsewhere makes the
		// next resume call resetList.
		AppState.homeState=1;
	}

	/**
	 * Restarts paging from page 1, clears the row and order-id lists, re-registers this activity
	 * as the shared handler, and hides the list until the first reply.
	 */
	public final void resetList() {
		this.currentPage = 1;
		this.loadedPage = 1;
		this.orderIds.clear();
		this.rowItems.clear();
		AppState.currentActivity = PayMentsRecord.this.getParent();
		AppState.handler = new Handler(PayMentsRecord.this);
		noReferImage = (ImageView) findViewById(R.id.no_refer);
		referListView = (ReferListView) findViewById(R.id.ref_content);
		this.referListView.showNoMoreData();
		this.referListView.setVisibility(View.GONE);
		this.referListView.setOnItemClickListener(new PaymentItemClickListener(this));
		requestRecords();
	}

	/**
	 * Sends request 0166 with an empty first argument, page, page size, date range and query type;
	 * for page 2 the arguments are "", "2", "10", "MonthNearly", "2".
	 */
	private void requestRecords() {
		if (isNetState()) {
			netDropdownLayout.setVisibility(View.GONE);
		}
		AppState.currentActivity = this;
		noReferImage.setVisibility(View.GONE);
		this.requestTask = new NetworkTask("0166", (byte) 0);
		requestTask.execute("", "" + currentPage, "" + pageSize,
				dateRange, queryType);
	}

	/**
	 * Parses the reply string and branches on its type code: 0167 list page, 0203 red packets,
	 * 0080 order detail, 0081 error toast, 0165/0168 no records, 1111 coded errors, with anything
	 * else treated as a failure. It always returns false.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		if (msg != null) {
			String response = msg.getData().getString("msg");
			@SuppressWarnings("rawtypes")
			HashMap result = new HashMap();
			result = NetworkTask.parseResponse(response);
			if (((String) result.get("type")).equals("0167")) {
				totalPageText = String.valueOf(result.get("totalPage"));
				currentPageText = String.valueOf(result.get("currentPage"));
				members = (ArrayList) result.get("members");
				for (int i = 0; i < members.size(); i++) {
					// Row columns in order: card number (or recommender name), date, type name,
					// amount, amount, status. Card "6200", date "D", type "T", amount "-5", status
					// "1" gives "6200,D,T,-5,-5,1", which getView splits by comma.
					String report_date = ""
							+ ((MemberRecord) members.get(i)).getTypeName() + ",";
					String terminal_code = ((MemberRecord) members.get(i))
							.getAmount() + ",";
					String report_points = "" + ((MemberRecord) members.get(i)).getDate()
							+ ",";
					String report_info = "" + ((MemberRecord) members.get(i)).getCardNo()
							+ ",";
					String recomName = ((MemberRecord) members.get(i))
							.getRecomName();
					// When the card number equals this literal, the recommender name takes its
					// place in the first column.
					if (((MemberRecord) members.get(i)).getCardNo().equals(
							"9999999999999999")) {
						report_info = recomName + ",";
					}
					String orderStatus = ((MemberRecord) members.get(i)).getStatus();
					String statusText;
					// Integer.parseInt throws if the status is not numeric.
					switch (Integer.parseInt(orderStatus)) {
					case 1:
						statusText = "" + terminal_code;
						break;
					case 2:
						statusText = "" + terminal_code;
						break;

					default:
						statusText = "" + terminal_code;
						break;
					}
					statusText += terminal_code;
					String singleRow = "" + report_info + report_points
							+ report_date + statusText + orderStatus;
					rowItems.add(singleRow);
					this.typeCodes.add(orderStatus);
					this.orderIds.add(((MemberRecord) members.get(i)).getOrderId());
				}
				this.referListView.setVisibility(View.VISIBLE);
				// Three outcomes: no rows at all shows the empty image; a short page (fewer than
				// pageSize records) marks the end; a full page enables pull-to-load and advances
				// loadedPage.
				if (rowItems.size() <= 0) {
					adapter = new RecordAdapter(PayMentsRecord.this, rowItems);
					this.referListView.setAdapter(adapter);
					this.referListView.showNoMoreData();
					noReferImage.setVisibility(View.VISIBLE);
				} else if (members.size() < pageSize) {
					adapter = new RecordAdapter(PayMentsRecord.this, rowItems);
					this.referListView.setAdapter(adapter);
					this.referListView.showNoMoreData();
					this.referListView.setSelection(this.referListView
							.getFirstPosition());
				} else {
					adapter = new RecordAdapter(PayMentsRecord.this, rowItems);
					this.referListView.setAdapter(adapter);
					this.referListView.stopRefresh();
					// The refresh listener is attached only after a full page, so a first page
					// shorter than pageSize never enables loading more.
					this.referListView.setRefreshListener(this);
					this.referListView.resetFooter();
					adapter.notifyDataSetChanged();
					this.referListView.setSelection(this.referListView
							.getFirstPosition());
					loadedPage++;
				}
				// The red-packet check runs after each list page while the shared flag is set and
				// NFC is available; the 0203 branch clears the flag once packets are found.
				if (AppState.checkRedPacket) {
					if (nfcAdapter != null) {
						this.requestTask = new NetworkTask("0202", (byte) 0);
						new UpgradeChecker();
						String versionCode = UpgradeChecker.getVersionCode();
						requestTask.execute("1", "2", "get", versionCode);
					}
				}
			} else if (((String) result.get("type")).equals("0203")) {
				ArrayList redPacketList = (ArrayList) result.get("redpacketlist");
				// An empty list leaves the flag set, so the check repeats on the next page.
				if (redPacketList.size() > 0) {
					this.hasRedPacket = true;
					AppState.checkRedPacket = false;
					this.redPacketDialog.show();
				}
			} else if (((String) result.get("type")).equals("0080")) {
				// Every field but recipientMobileCode is dereferenced with equals, so the parser
				// must supply non-null values for them; each optional line is appended only when
				// its field is non-empty.
				String errorCode = (String) result.get("orderCode");
				String errorStatus = (String) result.get("orderStatus");
				String phoneNum = (String) result.get("phoneNum");
				String orderAmount = (String) result.get("orderAmount");
				String cardCode = (String) result.get("cardCode");
				String cardPwd = (String) result.get("cardPwd");
				String validDate = (String) result.get("validDate");
				String lotIssue = (String) result.get("lotIssue");
				String lotCode = (String) result.get("lotCode");
				String lotStatus = (String) result.get("lotStatus");
				String lotWinFee = (String) result.get("lotWinFee");
				String lotWinTaxFee = (String) result.get("lotWinTaxFee");
				String recipientMobileCode = (String) result
						.get("recipientMobileCode");
				String strDetail = " 订  单  号：" + errorCode
						+ "\n\r\n\r订单状态：" + errorStatus + "\n\r\n\r订单金额："
						+ orderAmount + "元";
				if (!validDate.equals(""))
					strDetail += "\n\r\n\r有  效  期：" + validDate;
				if (!cardCode.equals(""))
					strDetail += "\n\r\n\r卡        号：" + cardCode;
				if (!cardPwd.equals(""))
					strDetail += "\n\r\n\r卡        密：" + cardPwd;
				if (!phoneNum.equals(""))
					strDetail += "\n\r\n\r充值号码：" + phoneNum;
				if (!lotIssue.equals(""))
					strDetail += "\n\r\n\r期        号：" + lotIssue;
				if (!lotCode.equals("")) {
					// A code "01;02;03" gives one labelled line for "01" and two indented lines
					// for "02" and "03".
					String[] resultSet = lotCode.split(";");
					strDetail += "\n\r\n\r购买号码：" + resultSet[0];
					for (int i = 1; i < resultSet.length; i++) {
						strDetail += "\n\r\n\r                    " + resultSet[i];
					}
				}
				// Only the four values -2, -1, 0 and 1 add a status line; any other value adds
				// nothing.
				if (!lotStatus.equals("")) {
					if (lotStatus.equals("-2"))
						strDetail += "\n\r\n\r投注状态：未投注";
					else if (lotStatus.equals("-1"))
						strDetail += "\n\r\n\r投注状态：等待开奖";
					else if (lotStatus.equals("0"))
						strDetail += "\n\r\n\r投注状态：未中奖";
					else if (lotStatus.equals("1"))
						strDetail += "\n\r\n\r投注状态：已中奖";
				}
				// The recipient is checked for null and for the literal text "null" before it is
				// shown.
				if (recipientMobileCode != null
						&& !recipientMobileCode.equals("null")
						&& !recipientMobileCode.equals(""))
					strDetail += "\n\r\n\r发  送  给：" + recipientMobileCode;
				// Pre- and after-tax prize lines appear only for status "1".
				if (lotStatus.equals("1")) {
					strDetail += "\n\r\n\r税前奖金：" + lotWinFee;
					strDetail += "\n\r\n\r税后奖金：" + lotWinTaxFee;
				}
				LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View mView = inflater.inflate(com.baidu.navisdk.R.layout.nsdk_layout_rg_main_layout,
						null);
				TextView textView = (TextView) mView.findViewById(R.id.text1);
				textView.setText(strDetail);
				// Any earlier detail dialog is closed first, so at most one is held in
				// alertDialog.
				alertInit();
				alertDialog = new AlertDialog.Builder(this).create();
				alertDialog.show();
				// The content view is set after show(), and the width is then set to 90% of the
				// stored screen width, e.g. 1080 gives 972.
				alertDialog.getWindow().setContentView(mView);
				WindowManager.LayoutParams lp = alertDialog.getWindow()
						.getAttributes();
				lp.width = (int) (AppState.screenWidth * 0.9);// 对话框宽度取屏幕宽度的0.9
				alertDialog.getWindow().setAttributes(lp);
				Button btn = (Button) mView.findViewById(R.id.alert_one_confirm);
				btn.setOnClickListener(new PayMentsHideListener(this));
			} else if (((String) result.get("type")).equals("0081")) {
				toastView((String) result.get("errorMsg"));
			} else if (((String) result.get("type")).equals("0168")
					|| ((String) result.get("type")).equals("0165")) {
			    toastView((String) result.get("errorMsg"));
				noReferImage.setVisibility(View.VISIBLE);
				this.referListView.showNoMoreData();
			} else if (((String) result.get("type")).equals("1111")) {
				String errorCode = (String) result.get("errorCode");
				// Code 401 is silent, 201 opens a dialog only when a message exists, 301 and 302
				// are silent, and every other code shows a toast.
				if (!errorCode.equals("401")) {
					if (errorCode.equals("201")) {
						if (result.get("errorMsg") != null
								&& !result.get("errorMsg").equals(""))
							resultView("提示", (String) result.get("errorMsg"));
					} else if (!errorCode.equals("301")
							&& !errorCode.equals("302"))
                        toastView((String) result.get("errorMsg"));
				}
				this.referListView.showNoMoreData();
			} else {
				// A reply containing the request-failure text clears requestOk and shows both the
				// empty image and the network banner.
				if (response.contains("请求失败")) {
					requestOk = false;
					noReferImage.setVisibility(View.VISIBLE);
					netDropdownLayout.setVisibility(View.VISIBLE);
				} else if (result.get("errorMsg") != null) {
					if (!result.get("errorMsg").equals("")) {
					}
				}
				this.referListView.showNoMoreData();
			}
		}
		return false;
	}

	// 根据布局xml绘制，重写getCount、getItem、getItemId、getView这四个方法。
	public final class RecordAdapter extends BaseAdapter {
		private LayoutInflater inflater = null;
		ArrayList items = null;

		public RecordAdapter(Context context, ArrayList list) {
			this.inflater = LayoutInflater.from(context);
			items = list;
		}

		public final int getCount() {
			return items.size();
		}

		public final Object getItem(int position) {
			return items.get(position);
		}

		public final long getItemId(int position) {
			return position;
		}

		public final View getView(final int position, View convertView,
				ViewGroup parent) {
			// A new row view is inflated on every call and convertView is not reused; the outer
			// activity's text-view fields are reassigned, so they end up pointing at the last row
			// built.
			View itemview = inflater.inflate(R.layout.refer_item_new, null);
			cardNoText = (TextView) itemview.findViewById(R.id.mem_date_cardNo);
			pointsText = (TextView) itemview.findViewById(R.id.mem_points);
			dateText = (TextView) itemview.findViewById(R.id.mem_date);
			typeText = (TextView) itemview.findViewById(R.id.mem_type);

			String report_info = (String) items.get(position);
			String[] elements = report_info.split(",");

			cardNoText.setText(elements[0]);
			dateText.setText(elements[1]);
			typeText.setVisibility(View.VISIBLE);
			if (typeCodes != null) {
				typeText.setTextColor(getResources().getColor(com.baidu.navisdk.R.id.network_cancle_tv));
			}
			typeText.setText(elements[2]);
			// Column 3 is the first amount copy; the trailing amount and status columns are not
			// displayed.
			pointsText.setText(elements[3] + "元");
			if (elements[3].startsWith("-")) {
				pointsText.setTextColor(itemview.getResources().getColor(
						com.baidu.navisdk.R.id.confirm_networking_tv));
			} else {
				pointsText.setTextColor(itemview.getResources().getColor(
						com.baidu.navisdk.R.id.confirm_networking_tv));
			}
			return itemview;// 最后不要忘了将转换后的控件返回
		}
	}

	@Override
	public final void onRefresh() {
		if (this.currentPage < this.totalPages) {
			if (this.loadedPage != this.currentPage) {
				this.currentPage++;
				requestRecords();
				if (AppState.loadingDialog != null) {
					AppState.loadingDialog.show();
				}
			} else {
				referListView.showNoMoreData();
			}
		} else {
			referListView.showLoadFailed();
		}
	}

	@Override
	protected void onDestroy() {
		// Closing any open detail dialog here keeps it from outliving the activity.
		super.onDestroy();
		alertInit();
		this.finish();
	}

	@Override
	public void alertInit() {
		if (alertDialog != null) {
			alertDialog.hide();
			alertDialog.dismiss();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed on key down so that onKeyUp alone handles it.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back runs the teardown path directly, which dismisses the dialog and finishes the
			// activity.
			this.onDestroy();
			return true;
		} else {
			return super.onKeyUp(keyCode, event);
		}
	}

	/* 新intent的处理过程 */
	@Override
	public void onNewIntent(Intent intent) {
		// Cards are ignored while an order-detail dialog is on screen.
		if (alertDialog == null || !alertDialog.isShowing()) {
			Tag tag = (Tag) intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
			AppState.currentTag = tag;
			// The tag is stored in shared state before the inherited reader runs.
			String strResult = apduFacade.readCardInfo();
			// A result starting with the read-error prefix shows the unsupported message, but only
			// when the tag is MIFARE Classic.
			if (strResult.startsWith("读卡异常")) {
				if (tag != null && MifareClassic.get(tag) != null) {
					resultSupportView("提示", "此卡不支持");
				}
			} else {
				// A successful read is "serial&balance&type", e.g. "A&B&C"; fewer than three parts
				// does nothing.
				String[] strResults = strResult.split("&");
				if (strResults.length > 2) {
					strCardNo = strResults[0]; // 卡序列号
					strBalance = strResults[1]; // 余额
					strType = strResults[2]; // 类型
					if (!strResult.contains("读卡异常")) {
						alertInit();
						AppState.cardNo = strCardNo;
						Intent cardIntent = new Intent();
						cardIntent.putExtra("cardNo", strCardNo);
						cardIntent.putExtra("balance", strBalance);
						cardIntent.putExtra("type", strType);
						cardIntent.setClass(PayMentsRecord.this, CardActivity.class);
						startActivity(cardIntent);
						// Restores homeState to 1 so that coming back from the card screen does
						// not reload the list.
						AppState.homeState=1;
					}
				}
			}
		}
	}

	@Override
	public boolean isNetState() {
		boolean state = false;
		try {
			ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo network = manager.getActiveNetworkInfo();
			// With no active network getActiveNetworkInfo returns null; the resulting exception is
			// caught and the method returns false.
			state = network.isAvailable();
		} catch (Exception e) {
		}
		return state;
	}

	@Override
	protected void onPause() {
		System.out.println("2");
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The list is reloaded from page 1 only when homeState was changed away from 1 while the
		// activity was in the background.
		if (AppState.homeState != 1)
			resetList();
	}
}
