/*
 * Shows cinemas near the device's current position as a paged list under a Baidu map, and reacts
 * to NFC cards tapped while it is open. Startup initialises the map SDK, wires the map, location
 * client and search objects, and starts locating only when a network is available. The first
 * location fix triggers a nearby search, and results arrive in onGetPoiResult, which appends them
 * to the shared list behind the adapter. Scrolling to the footer asks for the next page. An NFC
 * intent reads the card and opens CardActivity with its number, balance and type.
 */
package com.welrarix.nfc.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.MifareClassic;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;

import com.welrarix.nfc.app.context.AppState;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own scroll listener and search-result listener, so paging state lives in fields
 * shared by the scroll callbacks and the result callback.
 */
public class SearchMovieResultActivity1 extends BaseActivity implements
		AbsListView.OnScrollListener, OnGetPoiSearchResultListener,
		OnGetSuggestionResultListener {
	private static final String TAG = "SearchMovieResultActivity1";
	// 地图相关
	LocationClient mLocationClient;
	public MyLocationListener mMyLocationListener;
	private MapView mMapView = null; // 地图View
	private Context mContext;
	float mCurrentAccracy;
	double mCurrentLantitude;
	double mCurrentLongitude;
	int mXDirection;

	LatLng latLng;
	BaiduMap mBaiduMap;
	/**
	 * Becomes true after the first location fix is handled, after which every later fix is
	 * ignored.
	 */
	boolean biaoji = false;
	boolean biaoji1 = false;
	/**
	 * 处理方向变化的类.
	 */
	private MyOrientationListener myOrientationListener;

	/**
	 * True until the first location fix, which is the one that starts the first search.
	 */
	private volatile boolean isFristLocation = true;
	MyLocationConfiguration.LocationMode mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;

	PoiAdapter adapter;
	ListView listView;
	/**
	 * Holds every PoiInfo received so far across pages. The adapter reads this same list once the
	 * first result has been assigned to it.
	 */
	List listPoiInfo = null;
	LinearLayout loadingLayout;

	// 搜索相关
	private PoiSearch mPoiSearch = null;
	/**
	 * Zero-based page number passed to the next nearby search. It is incremented before each
	 * follow-up request.
	 */
	private int load_Index = 0;
	private SuggestionSearch mSuggestionSearch = null;
	private int lastItem = 0;

	private Intent intent;

	// 布局变量
	ImageView back;// 返回
	TextView search_title;// 标题
	Button telephone;// 电话
	ImageView newline;
	ImageView nodata;
	private ProgressBar progressBar;
	/**
	 * Wrap-content parameters, shared by the spinner and by the inner footer row.
	 */
	private LinearLayout.LayoutParams WClayoutParams = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.WRAP_CONTENT,
			LinearLayout.LayoutParams.WRAP_CONTENT);

	private LinearLayout.LayoutParams FFlayoutParams = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.FILL_PARENT,
			LinearLayout.LayoutParams.FILL_PARENT);
	LinearLayout layout;
	LinearLayout network;// 网络
	/**
	 * Set when a result page holds fewer than 10 entries.
	 */
	boolean islastpage = false;
	ProgressDialog dialog;
	AlertDialog alert;

	public int listnum = 0;
	boolean isLastRow = false;

	public int selIndex = 0;
	/**
	 * Stays 0 until the first search result arrives. While 0, scroll paging is off, and an empty
	 * result shows the no-data image instead of the footer.
	 */
	public int curindex = 0;

	/**
	 * Number of entries in the latest result page, compared against 10 to detect the last page.
	 */
	int currentPageCapacity = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The window feature must be requested, and the Baidu SDK initialised, before
		// setContentView inflates the layout containing the MapView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		SDKInitializer.initialize(getApplicationContext());

		curindex = 0;
		setContentView(R.layout.search_around_result_list);
		biaoji = false;

		this.mContext = this;
		islastpage = false;

		listPoiInfo = new ArrayList<PoiInfo>();

		// 初始化视图
		initViews();

		// 初始化搜索模块，注册搜索事件监听
		mPoiSearch = PoiSearch.newInstance();
		mPoiSearch.setOnGetPoiSearchResultListener(this);

		mSuggestionSearch = SuggestionSearch.newInstance();
		mSuggestionSearch.setOnGetSuggestionResultListener(this);

		// Builds the footer before it is attached to the list below, because addFooterView needs
		// the view to exist.
		upload();

		listView = (ListView) findViewById(R.id.myCatePoiList);
		listView.addFooterView(loadingLayout);
		registerForContextMenu(listView);
		listView.setOnScrollListener(this);
		// The adapter starts with its own empty list. onGetPoiResult later swaps in listPoiInfo.
		adapter = new PoiAdapter(this, listPoiInfo);
		listView.setAdapter(adapter);
		// 注册ListView viewItem 设置点击事件监听
		listView.setOnItemClickListener(new SearchMoviePhoneClickListener(this));
	}

	@Override
	protected void onDestroy() {
		// 停止定位并释放地图与搜索资源
		if (mLocationClient != null) {
			mLocationClient.unRegisterLocationListener(mMyLocationListener);
			mLocationClient.stop();
		}
		if (mBaiduMap != null)
			mBaiduMap.setMyLocationEnabled(false);
		if (mPoiSearch != null)
			mPoiSearch.destroy();
		if (mSuggestionSearch != null)
			mSuggestionSearch.destroy();
		if (mMapView != null) {
			mMapView.onDestroy();
			mMapView = null;
		}
		super.onDestroy();
	}

	/**
	 * 将地图中心移动到我的位置
	 */
	private LatLng center2myLoc() {
		// Uses the last recorded coordinates, animates the map there, and returns the point so the
		// caller can read it back.
		LatLng ll = new LatLng(mCurrentLantitude, mCurrentLongitude);
		MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
		mBaiduMap.animateMapStatus(u);
		return ll;
	}

	/**
	 * 初始化定位
	 */
	private void initMyLocation() {
		mLocationClient = new LocationClient(this);
		mMyLocationListener = new MyLocationListener();
		mLocationClient.registerLocationListener(mMyLocationListener);

		LocationClientOption option = new LocationClientOption();
		// Requests GPS fixes in Baidu's bd09ll coordinates every 1000 ms. The client is only
		// started in initViews, and only when the network check passes.
		option.setOpenGps(true);
		option.setCoorType("bd09ll");
		option.setScanSpan(1000);
		mLocationClient.setLocOption(option);

	}

	/**
	 * 初始化方向传感器
	 */
	private void initOritationListener() {
		// The orientation callback receives this activity. The heading that feeds the location
		// data is read from mXDirection.
		myOrientationListener = new MyOrientationListener(
				getApplicationContext());
		myOrientationListener
				.setOnOrientationListener(new SearchMovieOrientationListener(
						this));
	}

	@Override
	public void alertInit() {
		// Dismisses any dialog currently shown, so that at most one alert is open.
		if (alert != null)
			alert.dismiss();
	}

	public void goToNextPage(View v) {
		// Advances to the next page, then repeats the search around the centre saved by the
		// previous search.
		load_Index++;
		searchButtonProcess(latLng, null);
	}

	@Override
	public boolean handleMessage(Message arg0) {

		return false;
	}

	// 更新ListView数据
	public void initList() {
		// Redraws the list from the adapter's current items.
		adapter.notifyDataSetChanged();
	}

	public void initViews() {
		isFristLocation = true;
		// 初始化地图控件
		mMapView = (MapView) findViewById(R.id.bmapView);
		mBaiduMap = mMapView.getMap();

		// 初始化我的位置控件
		initMyLocation();
		// 初始化方向传感器
		initOritationListener();

		// 初始化返回按钮
		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(new SearchMovieFinishListener(this));

		// 初始化标题
		search_title = (TextView) findViewById(R.id.search_title);
		search_title.setText("电影院");

		// 初始化电话按钮
		telephone = (Button) findViewById(R.id.telephone);

		newline = (ImageView) findViewById(R.id.newline);
		nodata = (ImageView) findViewById(R.id.nodata_text);

		// 初始化网络断开提示控件
		network = (LinearLayout) findViewById(R.id.net_dropdown1);
		// Without a network, only the tap-to-retry banner is shown and location never starts. With
		// a network, the my-location layer is enabled and the client is started unless it is
		// already running.
		if (!isNetState()) {
			network.setVisibility(View.VISIBLE);// 没网络
		} else {
			network.setVisibility(View.GONE);// 有网络
			// 开启定位
			mBaiduMap.setMyLocationEnabled(true);
			if (!mLocationClient.isStarted())
				mLocationClient.start();
		}
		network.setOnClickListener(new SearchMovieNetworkListener(this));
	}

	@Override
	public boolean isNetState() {
		// getActiveNetworkInfo returns null when there is no active network. The resulting
		// exception is caught, so that case reports false.
		boolean netstate = false;
		try {
			ConnectivityManager manager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
			if (manager.getActiveNetworkInfo().isAvailable()) {
				netstate = true;
			}
		} catch (Exception e) {
		}
		return netstate;
	}

	@Override
	public void onGetPoiDetailResult(PoiDetailResult arg0) {

	}

	@Override
	public void onGetPoiResult(PoiResult result) {
		currentPageCapacity = result.getCurrentPageCapacity();

		// 获取POI检索结果
		if (currentPageCapacity < 10) {
			islastpage = true;
			loadingLayout.removeView(layout);
		}

		// A null POI list adds nothing. On the very first result it hides the footer and shows the
		// no-data image instead.
		if (result.getAllPoi() != null) {
			for (int i = 0; i < result.getAllPoi().size(); i++) {
				listPoiInfo.add(result.getAllPoi().get(i));
			}
		} else {
			if (curindex == 0) {
				loadingLayout.setVisibility(View.GONE);
				nodata.setVisibility(View.VISIBLE);
			}
		}

		adapter.items = listPoiInfo;
		initList();

		// Marks that at least one result has arrived, which unlocks scroll-triggered paging.
		curindex = 1;

	}

	@Override
	public void onGetSuggestionResult(SuggestionResult arg0) {
	}

	@Override
	public void onNewIntent(Intent intent) {
		// Ignores tags while a dialog is showing. The tag is stored in AppState before reading so
		// the card reader can use it.
		if (alert == null || !alert.isShowing()) {
			Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
			AppState.currentTag = tag;
			String result = apduFacade.readCard();

			// A read error is reported as unsupported only when the tag also exposes
			// MifareClassic. Other failing tags are ignored.
			if (result.startsWith("读卡异常")) {
				if (tag != null) {
					MifareClassic mc = MifareClassic.get(tag);
					if (mc != null)
						resultSupportView("提示", "此卡不支持");
				}
			} else {
				// The reader's result is split on '&'. At least three fields are required: card
				// number, balance and type.
				String[] card = result.split("&");
				if (card.length > 2) {
					strCardNo = card[0];
					strBalance = card[1];
					strType = card[2];
					if (!result.contains("读卡异常")) {
						alertInit();
						AppState.cardNo = strCardNo;
						Intent intent1 = new Intent();
						intent1.putExtra("cardNo", strCardNo);
						intent1.putExtra("balance", strBalance);
						intent1.putExtra("type", strType);
						intent1.setClass(SearchMovieResultActivity1.this,
								CardActivity.class);
						startActivity(intent1);
					}
				}
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

		// The last row counts when the visible window reaches the final item, which includes the
		// footer. For example, first=5, visible=6 and total=11 gives 11==11.
		lastItem = (firstVisibleItem + visibleItemCount - 1);
		if ((firstVisibleItem + visibleItemCount) == totalItemCount
				&& totalItemCount > 0) {
			isLastRow = true;
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Once a result exists and the last row has been reached, a page is requested on any of
		// the three scroll states. The flag is then cleared so the same arrival does not fire
		// again.
		if (curindex != 0 && ((isLastRow && scrollState == SCROLL_STATE_FLING)
				|| (isLastRow && scrollState == SCROLL_STATE_TOUCH_SCROLL)
				|| (isLastRow && scrollState == SCROLL_STATE_IDLE))) {
			goToNextPage(mMapView);
			adapter.notifyDataSetChanged();
			isLastRow = false;
		}
	}

	/**
	 * 发起搜索
	 * 
	 * @param v
	 */
	public LatLng searchButtonProcess(LatLng v, View f) {
		// Searches within radius 1500 of the given point for the fixed keyword. It uses the
		// current load_Index as the page and records the point for later pages.
		mPoiSearch
				.searchNearby(new PoiNearbySearchOption().location(v)
						.keyword("电影院").pageNum(load_Index).radius(1500));
		this.latLng = v;

		return this.latLng;
	}

	public void telServiceView(String phone) {
		LayoutInflater li = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The prompt uses the two-button alert layout, with the phone number centred in the
		// message.
		View v = li.inflate(R.layout.alert_two_btn, null);
		TextView txt_msg = null;

		txt_msg = (TextView) v.findViewById(R.id.text1);
		txt_msg.setText("电话：" + phone);

		TextView alert_title = (TextView) v.findViewById(R.id.title);
		alert_title.setText("联系客服");
		alert_title.getPaint().setFakeBoldText(true);
		txt_msg.setGravity(Gravity.CENTER_HORIZONTAL);
		// 对话框
		alertInit();
		// The dialog is shown before its window content is replaced with the custom view, and the
		// window is then sized from screen metrics. For example, a height of 1920 gives a dialog
		// height of 576.
		alert = new AlertDialog.Builder(this).create();
		alert.show();
		alert.getWindow().setContentView(v);
		// 对话框宽高设置
		WindowManager.LayoutParams params = alert.getWindow().getAttributes();
		params.height = (int) (AppState.screenHeight * 0.3);
		params.width = (int) (AppState.screenWidth * 0.9);
		alert.getWindow().setAttributes(params);

		Button btn_cancel = (Button) v.findViewById(R.id.cancel);
		btn_cancel.setText("取消");
		// 注册取消按钮响应事件
		btn_cancel.setOnClickListener(new SearchMovieAlertHideListener(this));
		Button btn_con = (Button) v.findViewById(R.id.confirm);
		btn_con.setText("呼叫");
		// The confirm button receives the number so it can place the call. The cancel button only
		// needs the activity.
		btn_con.setOnClickListener(new SearchMovieCallListener(this, phone));

	}

	public void upload() {
		// Builds the footer's inner row, a spinner next to a loading label. onGetPoiResult removes
		// that row on the last page, while loadingLayout itself stays attached as the footer.
		layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		progressBar = new ProgressBar(this);
		progressBar.setPadding(0, 0, 15, 0);
		layout.addView(progressBar, WClayoutParams);

		TextView t = new TextView(this);
		t.setText("加载中...");
		t.setGravity(Gravity.CENTER_VERTICAL);
		layout.addView(t, FFlayoutParams);
		layout.setGravity(Gravity.CENTER);

		loadingLayout = new LinearLayout(this);
		loadingLayout.addView(layout, WClayoutParams);
		loadingLayout.setGravity(Gravity.CENTER);
	}

	/**
	 * 内部类，适配器
	 */
	final class PoiAdapter extends BaseAdapter {
		/**
		 * Replaced with listPoiInfo by onGetPoiResult, so new pages appear after
		 * notifyDataSetChanged without copying.
		 */
		public List items = null;
		private LayoutInflater inflater;
		private Context context;
		int count = 0;

		public PoiAdapter(Context context, List data) {
			this.context = context;
			items = new ArrayList();
			this.inflater = LayoutInflater.from(context);
			count = data.size();
		}

		@Override
		public final int getCount() {
			// The count always reflects the current list size, since items can be swapped or grown
			// between calls.
			count = items.size();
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

			// Reuses recycled rows and inflates only when none is supplied. Each row is then fully
			// rebound, so no stale visibility remains.
			if (convertView == null) {
				LayoutInflater in = LayoutInflater.from(context);
				convertView = in.inflate(R.layout.search_adapter, null);
			}
			TextView desc = (TextView) convertView
					.findViewById(R.id.text_introduce);
			TextView address = (TextView) convertView
					.findViewById(R.id.address);
			TextView telephone = (TextView) convertView
					.findViewById(R.id.telephone);
			ImageView newline = (ImageView) convertView
					.findViewById(R.id.newline);
			ImageView teliphone_icon = (ImageView) convertView
					.findViewById(R.id.telephone_icon);

			String phoneNum = ((PoiInfo) items.get(position)).phoneNum;
			// The phone views appear only when the number is non-null, non-empty and not the
			// literal text "null".
			if (phoneNum != null && !"".equals(phoneNum)
					&& !phoneNum.equals("null")) {
				telephone.setVisibility(View.VISIBLE);
				newline.setVisibility(View.VISIBLE);
				teliphone_icon.setVisibility(View.VISIBLE);
			} else {
				telephone.setVisibility(View.GONE);
				newline.setVisibility(View.GONE);
				teliphone_icon.setVisibility(View.GONE);
			}

			desc.setText(((PoiInfo) items.get(position)).name.toString());
			Log.i(TAG, ".......>"
					+ ((PoiInfo) items.get(position)).name.toString());
			address.setText(((PoiInfo) items.get(position)).address);

			return convertView;
		}
	}

	/**
	 * 定位回调函数
	 */
	public final class MyLocationListener implements BDLocationListener {
		@Override
		public final void onReceiveLocation(BDLocation location) {
			// Only the first fix after start is processed, even though the client reports every
			// 1000 ms. Fixes that arrive after destruction, when mMapView is null, are dropped.
			if (!biaoji1) {
				if (location == null || mMapView == null) {
					return;
				}
				// 构造定位数据
				MyLocationData locData = new MyLocationData.Builder()
						.accuracy(location.getRadius())
						// 此处设置开发者获取到的方向信息，顺时针0-360
						.direction(mXDirection)
						.latitude(location.getLatitude())
						.longitude(location.getLongitude()).build();
				// 获取精度
				mCurrentAccracy = location.getRadius();
				// 设置定位数据
				mBaiduMap.setMyLocationData(locData);

				// 记录当前位置
				mCurrentLantitude = locData.latitude;
				mCurrentLongitude = locData.longitude;

				// 设置个性化地图图标
				BitmapDescriptor mCurrentMarker = BitmapDescriptorFactory
						.fromResource(R.drawable.navi_map_gps_locked);
				// Applies the custom locked-GPS marker to the my-location layer in the current
				// location mode.
				MyLocationConfiguration config = new MyLocationConfiguration(
						mCurrentMode, true, mCurrentMarker);
				mBaiduMap.setMyLocationConfigeration(config);

				// 第一次定位直接搜索
				if (isFristLocation) {
					// Cleared before searching so the initial search runs once. It is centred on
					// this fix, with the map animated to the same point.
					isFristLocation = false;
					LatLng latLng = new LatLng(location.getLatitude(),
							location.getLongitude());
					// 将地图中心移动到我的位置
					MapStatusUpdate msu = MapStatusUpdateFactory
							.newLatLng(latLng);
					searchButtonProcess(latLng, mMapView);
					mBaiduMap.animateMapStatus(msu);
				}
				// 将地图中心移动到我的位置
				mCurrentLantitude = center2myLoc().latitude;

				biaoji1 = true;
			}
		}
	}

}
