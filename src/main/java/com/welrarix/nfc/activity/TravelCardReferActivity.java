/*
 * Shows a paged list of travel card orders. onResume clears the per-field lists and calls
 * reloadList, which resets paging, makes this activity the callback of AppState.handler and calls
 * loadOrders to request a page. Each page reply reaching handleMessage is appended to parallel
 * per-field lists and to comma-joined strings in items, and ReferOrderAdapter splits those strings
 * back apart for each row. After a full page arrives, the list is given this activity as its
 * RefreshListener, and onRefresh requests the next page while paging allows it. A reply of another
 * type can open the red-packet dialog built in onCreate.
 */
package com.welrarix.nfc.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welrarix.nfc.app.context.AppState;
import com.welrarix.nfc.net.OrderRecord;
import com.welrarix.nfc.net.NetworkTask;
import com.welrarix.refer.ReferListView;

import java.util.ArrayList;
import java.util.HashMap;

public class TravelCardReferActivity extends BaseActivity implements Handler.Callback, ReferListView.RefreshListener {

	/**
	 * Each entry is "name,status,type,endDate,newCardNum"; the adapter reads fields 1 to 4 by
	 * index.
	 */
	private java.util.ArrayList<String> items = new ArrayList<String>(); // 订单列表数据
	private java.util.ArrayList<OrderRecord> members = new ArrayList<OrderRecord>(); // 订单记录
	ArrayList<String> customerNames = new ArrayList<String>(); // 客户名称
	ArrayList<String> customerCardNums = new ArrayList<String>(); // 客户证件号码
	ArrayList<String> customerCodes = new ArrayList<String>(); // 客户编码
	ArrayList<String> statusList = new ArrayList<String>(); // 订单状态
	ArrayList<String> dateList = new ArrayList<String>(); // 订单创建日期
	ArrayList<String> typeList = new ArrayList<String>(); // 业务类型
	ArrayList<String> newCardList = new ArrayList<String>(); // 卡号
	ArrayList<String> endDateList = new ArrayList<String>(); // 有效日期
	ArrayList<String> balanceList = new ArrayList<String>(); // 卡内余额
	ArrayList<String> orderNumList = new ArrayList<String>(); // 订单编号
	private ArrayList<String> pendingList = new ArrayList<String>();
	private String currentPage; // 当前页码
	private String totalPage; // 总页数
	/**
	 * pageIndex is the page last requested, and loadedPages goes up only when a full page arrives.
	 * They differ only when another page may exist: both start at 1, a full page of 10 makes
	 * loadedPages 2, and onRefresh then requests page 2.
	 */
	private int pageIndex = 1; // 订单分页索引
	private int loadedPages = pageIndex; // 页索引辅助变量
	private int pageSize = 10; // 每页10条数据
	private String queryPeriod = "MonthNearly"; // 查询周期
	private int rowOffset = 0;
	private ReferListView referList; // 可分页列表
	private ImageView noReferView; // 没有订单图片
	private ImageView backButton; // 返回按钮
	private TextView titleView; // 界面标题
	private TextView orderCodeView; // 订单号
	private TextView validDateView; // 有效日期
	private TextView transactionTypeView; // 交易类型
	private TextView cardNumView; // 激活状态
	private TextView newCardNumView;
	
	private boolean canLoad = true; // 是否可以加载
	private String referType = "2"; // 订单类型
	private String keyword = "";
	/**
	 * With pageSize 10, this caps the list at 10 pages, or 100 records.
	 */
	int maxPages = 10; // 最大可分页
	private final String title = "旅游卡订单记录"; // 界面标题
	String orderTypeCode = "9"; // 订单类型编码
	private NetworkTask queryTask; // 查询任务对象
	private AlertDialog dialog; // 对话窗口对象
	ReferOrderAdapter adapter; // 订单列表适配器
	/**
	 * Static, so it holds the banner of the most recently created instance.
	 */
	public static LinearLayout netDropdown; // 网络提示条

	private boolean redPacketShown = false; // 红包列表是否显示

	RedPacketDialog redPacketDialog;
	Button toRedPacketListButton;
	Button dialogBackButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.travelorders);
		titleView = (TextView) findViewById(R.id.title);
		titleView.setText("旅游卡激活"); // 设置标题信息
		// 获取网络提示
		netDropdown = (LinearLayout) findViewById(R.id.net_dropdown);
		if (!isNetState()) {
			netDropdown.setVisibility(View.VISIBLE);
		}
		if (AppState.token.equals("")) { // 没有登录
			isNeedLogon(title); // 提示登录
		}
		backButton = (ImageView) findViewById(R.id.back);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onDestroy();
			}
		});
		if (!isNetState()) { // 没有网络
			netDropdown.setVisibility(View.VISIBLE); // 提示没有网络
		}
		netDropdown.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				canLoad = true; // 允许重新加载
			}
		});

		redPacketShown = false;
		// The dialog is built once here, and its two buttons are found inside the dialog's own
		// view.
		redPacketDialog = new RedPacketDialog(TravelCardReferActivity.this);
		toRedPacketListButton = (Button) redPacketDialog.findViewById(R.id.toredpacklist);
		toRedPacketListButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the RedPacket screen and then closes the dialog.
				Intent intent = new Intent(TravelCardReferActivity.this, RedPacket.class);
				TravelCardReferActivity.this.startActivity(intent);
				redPacketDialog.dismiss();
			}
		});

		dialogBackButton = (Button) redPacketDialog.findViewById(R.id.dialogback);
		dialogBackButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				redPacketDialog.dismiss();
			}
		});

	}

	// 检查网络
	@Override
	public boolean isNetState() {
		boolean ret = false;
		// Any exception, such as a null result from getActiveNetworkInfo when there is no active
		// network, leaves the result false.
		try {
			ConnectivityManager cm = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = cm.getActiveNetworkInfo();
			ret = info.isAvailable();
		} catch (Exception e) {

		}
		return ret;
	}

	// 加载订单列表
	private void loadOrders() {
		if (isNetState()) {
			netDropdown.setVisibility(View.GONE);
		}
		AppState.currentActivity = this;
		// The empty-state image is hidden before each request; only an empty or failed reply shows
		// it again.
		noReferView.setVisibility(View.GONE); // 先将No Refer 视图设置为不可见
		queryTask = new NetworkTask("0315", (byte) 0);
		/**
		 * 执行查询任务
		 */
		queryTask.execute(pageIndex + "", pageSize + "", queryPeriod, "2");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		alertInit();
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		// Consuming the key-down event leaves the back press to onKeyUp, which closes the screen
		// through onDestroy.
		case KeyEvent.KEYCODE_BACK:
			return true;
		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			onDestroy();
			return true;
		default:
			break;
		}
		return super.onKeyUp(keyCode, event);
	}

	// 关闭对话窗口
	@Override
	public void alertInit() {
		if (dialog != null) {
			dialog.hide();
			dialog.dismiss();
		}
	}

	/**
	 * 加载更多数据
	 * 
	 */
	@Override
	public final void onRefresh() {
		// Three outcomes: the page cap is reached, so show no more data; the last page was short
		// (the counters are equal), so show no more data; otherwise advance pageIndex and request
		// the page.
		if (pageIndex < maxPages) {
			if (loadedPages != pageIndex) {
				pageIndex++;
				loadOrders();
				// The shared progress dialog is shown only when one exists.
				if (AppState.progressDialog != null) {
					AppState.progressDialog.show();
				}
			} else {
				referList.showNoMoreData();
			}
		} else {
			referList.showNoMoreData();
		}
	}

	// 重新加载
	public final void reloadList() {
		pageIndex = 1;
		loadedPages = 1;
		customerNames.clear();
		items.clear();
		// loadOrders, called at the end, sets currentActivity to this activity right away.
		AppState.currentActivity = getParent();
		AppState.handler = new Handler(this);
		noReferView = (ImageView) findViewById(R.id.no_refer);
		referList = (ReferListView) findViewById(R.id.ref_content);
		referList.showNoMoreData();
		// The list stays hidden until the first page reply makes it visible.
		referList.setVisibility(View.GONE);
		/*
		 * 订单列表点击事件
		 */
		referList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			}
		});
		loadOrders();
	}

	@Override
	public boolean handleMessage(Message msg) {
		if (msg != null) {
			String msgs = msg.getData().getString("msg");
			HashMap<String, Object> map = new HashMap<String, Object>();
			map = NetworkTask.parseResponse(msgs);
			if (map.get("type").equals("0316")) { // 获取旅游卡开通订单详情
				totalPage = String.valueOf(map.get("totalPage")); // 查询总页数
				currentPage = String.valueOf(map.get("currentPage")); // 当前页数
				// members holds only the current page; the per-field lists and items keep every
				// page.
				members = (ArrayList<OrderRecord>) map.get("members"); // 获取members对象
				for (int i = 0; i < members.size(); i++) {
					String customerName = members.get(i).getCustomerName(); // 客户姓名
					String customerCardNum = members.get(i).getCustomerCardNum(); // 客户证件号码
					String customerCode = members.get(i).getCustomerCode(); // 客户编码
					String status = members.get(i).getStatus(); // 状态
					String date = members.get(i).getDate(); // 创建日期
					String type = members.get(i).getType(); // 类型
					String newCardNum = members.get(i).getNewCardNum(); // 卡号
					String endDate = members.get(i).getEndDate(); // 有效期
					String balance = members.get(i).getBalance(); // 余额
					String orderNum = members.get(i).getOrderNum(); // 订单编号
					items.add(customerName + "," // 将数据加入列表数据对象
							+ status + "," + type + "," + endDate + "," + newCardNum);
					customerNames.add(customerName);
					customerCardNums.add(customerCardNum);
					customerCodes.add(customerCode);
					statusList.add(status);
					dateList.add(date);
					typeList.add(type);
					newCardList.add(newCardNum);
					endDateList.add(endDate);
					balanceList.add(balance);
					orderNumList.add(orderNum);
				}
				referList.setVisibility(View.VISIBLE); // 可见性设置为可视
				// items spans all loaded pages, so the empty-state image appears only when no page
				// had any records.
				if (items.size() <= 0) { // 没有订单
					adapter = new ReferOrderAdapter(this, items);
					referList.setAdapter(adapter);
					referList.showNoMoreData();
					noReferView.setVisibility(View.VISIBLE);
				} else {
					// A page shorter than pageSize is the last one, so the footer shows no more
					// data and loadedPages is left alone.
					if (members.size() < pageSize) {
						adapter = new ReferOrderAdapter(this, items);
						referList.setAdapter(adapter);
						referList.showNoMoreData();
						referList.setSelection(referList.getFirstPosition());
					} else {
						adapter = new ReferOrderAdapter(this, items);
						referList.setAdapter(adapter);
						referList.stopRefresh();
						referList.setRefreshListener(this);
						referList.resetFooter();
						adapter.notifyDataSetChanged();
						referList.setSelection(referList.getFirstPosition());
						loadedPages++;
					}
				}
	
			} else if (map.get("type").equals("0203")) {
				ArrayList<String> redPacketList = (ArrayList<String>) map.get("redpacketlist");

				// A non-empty red-packet list opens the dialog and turns off AppState's red-packet
				// tip flag.
				if (redPacketList.size() > 0) {
					redPacketShown = true;
					AppState.redPacketTipEnabled = false;
					redPacketDialog.show();

				}

			} else {
				if (msgs.contains("请求失败")) { // 服务请求网络访问失败
					canLoad = false;
					noReferView.setVisibility(View.VISIBLE);
					netDropdown.setVisibility(View.VISIBLE);
				} else if (map.get("errorMsg") != null) {
					map.get("errorMsg").equals("");
				}
				// Every reply other than an order page or a red-packet list ends paging in the
				// footer.
				referList.showNoMoreData();
			}
		}
		return false;
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paging and every per-field list are reset on each resume, so returning to the screen
		// reloads from page 1.
		pageIndex = 1;
		loadedPages = 1;
		pageSize = 10;
		customerNames.clear();
		customerCardNums.clear();
		customerCodes.clear();
		statusList.clear();
		dateList.clear();
		typeList.clear();
		newCardList.clear();
		endDateList.clear();
		balanceList.clear();
		orderNumList.clear();
		reloadList();

	}

	// 旅游卡订单适配器
	public final class ReferOrderAdapter extends BaseAdapter {

		private LayoutInflater inflater = null;
		ArrayList<String> items = null;

		public ReferOrderAdapter(Context context, ArrayList<String> items) {
			inflater = LayoutInflater.from(context);
			this.items = items;
		}

		// 项目数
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

		// 获取视图
		@Override
		public final View getView(int position, View convertView, ViewGroup parent) {
			// Inflates a new row on every call, and stores the row's views in the activity's
			// fields, which keep whichever row was built last.
			convertView = inflater.inflate(R.layout.travelitemnew, null); // 填充视图
			orderCodeView = (TextView) convertView.findViewById(R.id.ordercode);
			validDateView = (TextView) convertView.findViewById(R.id.valid_date); // 有效日期
			transactionTypeView = (TextView) convertView.findViewById(R.id.transactionType); // 交易类型
			cardNumView = (TextView) convertView.findViewById(R.id.cardNum);
			newCardNumView = (TextView) convertView.findViewById(R.id.newcardnum);
			// Example: "A,1,T,E,N" shows type T, status "activated" in green, valid date E and
			// card N.
			String[] infos = items.get(position).split(",");

			orderCodeView.setText("示例城市·观光畅游票"); // 业务类型名设置
			transactionTypeView.setText(infos[2]);
			// Status "0" is shown as not activated in red. Status "1" is shown as activated in
			// green and also reveals the valid date and card number. Any other value leaves the
			// layout's defaults.
			if (infos[1].equals("0")) {
				cardNumView.setText("未激活");
				cardNumView.setTextColor(getResources().getColor(R.color.referorder_red));
			} else if (infos[1].equals("1")) {
				cardNumView.setText("已激活");
				cardNumView.setTextColor(getResources().getColor(R.color.referorder_green));
				validDateView.setVisibility(View.VISIBLE);
				validDateView.setText(infos[3]);
				newCardNumView.setVisibility(View.VISIBLE);
				newCardNumView.setText(infos[4]);
			}

			
			return convertView;
		}

	}
	
	
}
