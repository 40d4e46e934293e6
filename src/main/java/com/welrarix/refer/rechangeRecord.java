/*
 * Shows a paged list of transaction records, asking NetworkTask with code "0166" for query type
 * "3" over the last month and building rows from each "0167" reply. onResume wires the shared
 * offline banner and calls reload, which resets paging, installs this activity as AppState's
 * Handler callback and requests page 1. handleMessage appends the parsed rows, recreates the
 * adapter over all rows so far and decides whether more pages may load. onRefresh, the list's
 * refresh callback, advances the page only after the previous page came back full. Error replies
 * end as a dialog, a toast or the offline banner.
 */
package com.welrarix.refer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextPaint;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.welrarix.nfc.activity.R;
import com.welrarix.nfc.app.context.AppState;
import com.welrarix.nfc.net.MemberRecord;
import com.welrarix.nfc.net.NetworkTask;

import java.util.ArrayList;
import java.util.HashMap;

public class rechangeRecord extends Activity implements Handler.Callback,
		ReferListView.RefreshListener {
	private NetworkTask requestTask = null;
	private final String recordTitle = "交易记录";
	/**
	 * Sent as the last request argument to pick which kind of record the server returns.
	 */
	private String queryType = "3";
	private TextView cardNoView; // 卡号
	private TextView pointsView; // 返利积分
	private TextView dateView; // 时间
	private TextView typeView; // 类型
	private ArrayList ids = new ArrayList<String>();
	private ArrayList types = new ArrayList<String>();
	private ArrayList rows = new ArrayList<String>();
	private ArrayList members = new ArrayList<MemberRecord>();
	/**
	 * page is the page last requested; loadedPages becomes page + 1 once that page comes back
	 * full, and only then may onRefresh ask for the next one.
	 */
	private int page = 1;
	private int loadedPages = 1;
	private int pageSize = 10; // 每页10条数据
	private String period = "MonthNearly"; // 默认最近一月
	private int status = 0;

	AlertDialog alertDialog;
	private boolean requestOk = true;
	private String filter = "";
	RecordAdapter adapter;
	private ReferListView listView;
	private ImageView emptyView;
	/**
	 * Cap on page: once page reaches 10, onRefresh reports a failed load instead of requesting
	 * more.
	 */
	int maxPage = 10;

	private void showToast(String info) {
		Toast.makeText(this, info, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Before each request it hides the empty image and, when online, the offline banner, then
	 * sends an empty first argument, the page, the page size, the period and the query type.
	 */
	private void requestRecords() {
		if (isNetworkAvailable()) {
			ReferActivity.netDropdown.setVisibility(View.GONE);
		}
		emptyView.setVisibility(View.GONE);
		requestTask = new NetworkTask("0166", (byte) 0);
		requestTask.execute("", String.valueOf(page), String.valueOf(pageSize),
				period, queryType);
	}

	/**
	 * Closes the current alert, if one exists, before a new one replaces it or the screen closes.
	 */
	private void dismissDialog() {
		if (alertDialog != null) {
			alertDialog.hide();
			alertDialog.dismiss();
		}
	}

	@Override
	public final void onRefresh() {

		// Trace: page 1 comes back full, so loadedPages is 2 and this call requests page 2; if
		// page 2 holds fewer than 10 rows, loadedPages stays 2 and the next call only shows "no
		// more data".
		if (this.page < this.maxPage) {

			if (this.loadedPages != this.page) {
				this.page += 1;
				requestRecords();
				if (AppState.loadingDialog != null) {
					AppState.loadingDialog.show();
				}
			} else {
				listView.showNoMoreData();
			}
		} else {
			listView.showLoadFailed();
		}
	}

	/**
	 * Starts over from page 1, clearing the accumulated ids, types and rows, and looks up the
	 * views again on every call.
	 */
	public final void reload() {
		page = 1;
		loadedPages = 1;
		ids.clear();
		types.clear();
		rows.clear();
		AppState.parentContext = getParent();
		// Makes handleMessage the callback of the shared handler and makes the parent activity the
		// context that the 201 error dialog uses.
		AppState.handler = new Handler(this);
		emptyView = (ImageView) findViewById(R.id.no_refer);
		listView = (ReferListView) findViewById(R.id.ref_content);
		listView.showNoMoreData();
		// The list stays hidden until a reply shows it.
		listView.setVisibility(View.GONE);
		listView.setOnItemClickListener(new ListRefreshClickListener(
				rechangeRecord.this));
		requestRecords();
	}

	/**
	 * 列表适配器内部类
	 * 
	 */
	public final class RecordAdapter extends BaseAdapter {

		private LayoutInflater inflater = null;

		ArrayList items = null;

		public RecordAdapter(Context context, ArrayList items) {
			inflater = LayoutInflater.from(context);
			this.items = items;
		}

		@Override
		public final int getCount() {

			return items.size();
		}

		@Override
		public final Object getItem(int position) {

			return items.get(position);
		}

		@Override
		public final long getItemId(int position) {

			return position;
		}

		@Override
		public final View getView(int position, View convertView,
				ViewGroup parent) {

			// Inflates a new row on every call, so the activity's four text view fields end up
			// holding the views of whichever row was bound last.
			convertView = inflater.inflate(R.layout.refer_item_new, null);
			cardNoView = (TextView) convertView
					.findViewById(R.id.mem_date_cardNo);
			pointsView = (TextView) convertView.findViewById(R.id.mem_points);
			dateView = (TextView) convertView.findViewById(R.id.mem_date);
			typeView = (TextView) convertView.findViewById(R.id.mem_type);

			// A row string splits into card number, date, type name, points, points again and pay
			// code; only the first four fields are shown here.
			String temps = (String) items.get(position);
			String[] temparr = temps.split(",");

			cardNoView.setText(temparr[0]);
			dateView.setText(temparr[1]);
			typeView.setVisibility(View.VISIBLE);

			// Rows whose pay code is "2" get a different type text color; types and items share
			// indices because handleMessage appends to both in the same loop.
			if (types != null) {
				if (((String) types.get(position)).equals("2")) {
					typeView.setTextColor(getResources().getColor(
							com.baidu.navisdk.R.id.network_cancle_tv));
				}
			}

			typeView.setText(temparr[2]);

			pointsView.setText(temparr[3] + "元");

			temparr[3].startsWith("-");
			pointsView.setTextColor(convertView.getResources().getColor(
					com.baidu.navisdk.R.id.confirm_networking_tv));

			return convertView;
		}

	}

	/**
	 * Parses the "msg" string into a map and branches on its "type": "0167" carries records,
	 * "1111" carries an error code, and anything else counts as a failed or unexpected reply.
	 * Always returns false.
	 */
	@Override
	public boolean handleMessage(Message arg0) {
		if (arg0 != null) {
			// 获得请求结果信息
			String response = arg0.getData().getString("msg");
			HashMap<String, Object> resultMap = new HashMap<String, Object>();
			resultMap = NetworkTask.parseResponse(response);

			if (resultMap.get("type").equals("0167")) { // 查询返利、消费记录成功

				this.members = (ArrayList) resultMap.get("members");
				// Each MemberRecord becomes one comma-joined row; pay code 1 with card 6001 and
				// points 20 gives "6001,<date>,<type>,20,20,1". The pay code must be numeric, or
				// parseInt throws.
				for (int i = 0; i < this.members.size(); i++) {

					String cardNo = ((MemberRecord) members.get(i)).getCardNo()
							+ ",";

					String points = ((MemberRecord) members.get(i)).getPoints()
							+ ",";

					String date = ((MemberRecord) members.get(i)).getDate()
							+ ",";

					String type = ((MemberRecord) members.get(i)).getTypeName()
							+ ",";

					String payType = ((MemberRecord) members.get(i)).getCode();
					String money = "";

					switch (Integer.parseInt(payType)) {
					case 1:
						money = money + points;
						break;
					case 2:
						money = money + points;
						break;
					default:
						money = money + points;
						break;
					}

					money = money + points;

					rows.add(cardNo + date + type + money + payType);

					types.add(payType);
					// ids and types grow in step with rows, so one index picks out a row's text,
					// its pay code and its id.
					ids.add(((MemberRecord) members.get(i)).getId());

				}
				listView.setVisibility(View.VISIBLE);

				// After appending, an empty list shows the empty image, and a page shorter than
				// pageSize ends paging. Only a full page re-arms the refresh listener and footer
				// and bumps loadedPages.
				if (rows.size() <= 0) {
					adapter = new RecordAdapter(rechangeRecord.this, rows);
					listView.setAdapter(adapter);
					listView.showNoMoreData();
					emptyView.setVisibility(View.VISIBLE);
				} else if (this.members.size() < this.pageSize) {
					adapter = new RecordAdapter(rechangeRecord.this, rows);
					listView.setAdapter(adapter);
					listView.showNoMoreData();
					listView.setSelection(listView.getFirstPosition());
				} else {

					adapter = new RecordAdapter(rechangeRecord.this, rows);
					listView.setAdapter(adapter);
					listView.stopRefresh();
					listView.setRefreshListener(rechangeRecord.this);
					listView.resetFooter();
					adapter.notifyDataSetChanged();
					listView.setSelection(listView.getFirstPosition());

					this.loadedPages += 1;
				}

			} else if (resultMap.get("type").equals("1111")) {

				// Codes 401, 301 and 302 are ignored. Code 201 with a non-empty message opens a
				// dialog. Any other code shows its message as a toast, and every error branch ends
				// with "no more data".
				String numCode = (String) resultMap.get("errorCode");
				if (numCode.equals("401")) {

				} else if (numCode.equals("201")) {
					if (resultMap.get("errorMsg") != null
							&& !resultMap.get("errorMsg").equals("")) {
						String refer_msg1 = (String) resultMap.get("errorMsg");
						Context context = AppState.parentContext;
						LayoutInflater localLayoutInflater = (LayoutInflater) context
								.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
						View view = localLayoutInflater
								.inflate(
										com.baidu.navisdk.R.layout.nsdk_layout_rg_hud_dialog,
										null);
						TextView button1 = (TextView) view
								.findViewById(R.id.alert_one_text);
						TextView title = (TextView) view
								.findViewById(R.id.title);
						title.setText("提示");
						TextPaint tp = title.getPaint();
						tp.setFakeBoldText(true);
						button1.setGravity(Gravity.CENTER_HORIZONTAL);
						button1.setText(refer_msg1);
						dismissDialog();
						// show() runs before setContentView so the dialog's own layout is set up
						// before the custom view replaces it; the window is then sized to 90% of
						// the screen width and 30% of its height.
						alertDialog = new AlertDialog.Builder(context).create();
						alertDialog.show();
						Window window = alertDialog.getWindow();
						window.setContentView(view);
						WindowManager.LayoutParams params = window
								.getAttributes();
						params.height = (int) (AppState.screenHeight * 0.3);
						params.width = (int) (AppState.screenWidth * 0.9);
						alertDialog.getWindow().setAttributes(params);
						Button confirm = (Button) view
								.findViewById(R.id.alert_one_confirm);
						confirm.setOnClickListener(new AlertDismissListener(
								rechangeRecord.this));
					}

				} else if (numCode.equals("301")) {

				} else if (numCode.equals("302")) {

				} else {
					showToast((String) resultMap.get("errorMsg"));
				}
				listView.showNoMoreData();
			} else {
				// 显示提示信息
				if (response.contains("请求失败")) {
					// A reply containing the failure text shows the empty image and the offline
					// banner, and the banner's listener can retry from there.
					requestOk = false;
					emptyView.setVisibility(View.VISIBLE);
					ReferActivity.netDropdown.setVisibility(View.VISIBLE);
				} else {
					if (resultMap.get("errorMsg") != null
							&& !resultMap.get("errorMsg").equals("")) {
						showToast((String) resultMap.get("errorMsg"));
					}
				}
				listView.showNoMoreData();
			}
		}
		return false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.refer_record);

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A back press is consumed on key down so that the key-up handler alone acts on it.
		boolean isAccept = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {

		} else {
			isAccept = super.onKeyDown(keyCode, event);
		}
		return isAccept;
	}

	/**
	 * With no active network, getActiveNetworkInfo returns null and the resulting exception is
	 * caught, so that case also reports false.
	 */
	protected final boolean isNetworkAvailable() {
		boolean isAvailable = true;
		try {
			ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo ni = manager.getActiveNetworkInfo();
			isAvailable = ni.isAvailable();
		} catch (Exception e) {
			isAvailable = false;
		}
		return isAvailable;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closing the dialog here keeps it from outliving the activity's window; finish then ends
		// the activity.
		dismissDialog();
		finish();
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean isAccept = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back on key up runs onDestroy directly, which dismisses the dialog and finishes the
			// activity.
			onDestroy();
		} else {
			isAccept = super.onKeyUp(keyCode, event);
		}
		return isAccept;
	}

	@Override
	protected void onPause() {
		System.out.println("2");
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The banner is only ever shown here; hiding it is left to requestRecords and the retry
		// listener.
		if (!isNetworkAvailable()) {
			ReferActivity.netDropdown
					.setVisibility(View.VISIBLE);
		}
		ReferActivity.netDropdown
				.setOnClickListener(new RetryLoadListener(rechangeRecord.this));

		// Every resume reloads from page 1, so pages loaded earlier are dropped and fetched again.
		reload();

	}
}
