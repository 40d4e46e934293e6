/*
 * Shows the device position on a Baidu map and lists bus stops within 1500 metres of the first
 * location fix, loading more result pages as the list is scrolled to its end. onCreate builds the
 * map, the location client and the footer row. On its first fix, the location callback centres the
 * map and requests page 0. Each POI result is appended to one shared list that the adapter reads,
 * and paging starts only after the first result arrives. New NFC intents are answered by reading
 * the card and opening CardActivity, and a dialog offers to call a phone number.
 */
package com.welrarix.nfc.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.MifareClassic;
import android.os.Bundle;
import android.os.Message;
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

public class SearchBusResultActivity1 extends BaseActivity implements
		AbsListView.OnScrollListener, OnGetPoiSearchResultListener,
		OnGetSuggestionResultListener {
	/**
	 * Centre of the last nearby search; goToNextPage reuses it, so every page is searched around
	 * the same point.
	 */
	LatLng latLng;
	ProgressDialog dialog;
	PoiInfoAdapter adapter;
	/**
	 * All stops received so far, in arrival order; onGetPoiResult appends each page and then hands
	 * this same list to the adapter.
	 */
	List<PoiInfo> listPoiInfo = null;
	/**
	 * MapView 是地图主控件
	 */
	private MapView mMapView = null;
	private Context mContext;
	/**
	 * True until the first location fix is handled; only that fix centres the map and starts the
	 * search.
	 */
	private volatile boolean isFristLocation = true;
	// 定位相关
	/**
	 * 当前定位的模式
	 */
	MyLocationConfiguration.LocationMode mCurrentMode = com.baidu.mapapi.map.MyLocationConfiguration.LocationMode.NORMAL;
	/**
	 * 地图View
	 */
	BaiduMap mBaiduMap;
	/**
	 * 当前经度
	 */
	double mCurrentLongitude;
	/**
	 * 当前定位范围
	 */
	float mCurrentAccracy;
	/**
	 * 当前纬度
	 */
	double mCurrentLantitude;

	private PoiSearch mPoiSearch = null;
	/**
	 * Zero-based result page passed to the nearby search; goToNextPage increments it before each
	 * further request, so requests go 0, 1, 2 and so on.
	 */
	private int load_Index = 0;
	private SuggestionSearch mSuggestionSearch = null;
	// 列表中最后一个可见项的位置
	private int lastItem = 0;
	private LinearLayout.LayoutParams WClayoutParams = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
	private LinearLayout.LayoutParams FFlayoutParams = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
	boolean islastpage = false;
	boolean biaoji = false;
	/**
	 * biaoji1 becomes true at the end of the first location callback that has a non-null location
	 * and a live map view; from then on every later fix is ignored, so the repeated updates
	 * neither move the map nor search again.
	 */
	boolean biaoji1 = false;
	public int listnum = 0;
	TextView search_title;// 标题
	LinearLayout layout;// 总布局
	LinearLayout loadingLayout;// 加载更多布局
	private ProgressBar progressBar;
	Button telephone;

	// 声明LocationClient类，用来定位并获取最新的定位信息，其中mMyLocationListener继承自BDLocationListener
	LocationClient mLocationClient;
	public BaiduLocationListener mMyLocationListener;
	LinearLayout network;
	// 列表是否已滚动到最后一行
	boolean isLastRow = false;
	public int selIndex = 0;
	// 为1代表下一页
	public int curindex = 0;
	/**
	 * Number of stops in the latest result page; fewer than 10 is treated as the last page.
	 */
	int currentPageCapacity = 0;
	ImageView back;// 返回
	ImageView newline;// 列表尾部标签
	ImageView nodata;// 无数据提示
	private Intent intent;
	AlertDialog alert;
	ListView listView;

	// 方向传感器X方向的值
	int mXDirection;
	private MyOrientationListener myOrientationListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		SDKInitializer.initialize(getApplicationContext());
		curindex = 0;
		setContentView(R.layout.search_around_result_list);
		biaoji = false;
		mContext = this;
		islastpage = false;
		listPoiInfo = new ArrayList<PoiInfo>();
		initViews();
		mPoiSearch = PoiSearch.newInstance();
		mPoiSearch.setOnGetPoiSearchResultListener(this);
		mSuggestionSearch = SuggestionSearch.newInstance();
		mSuggestionSearch.setOnGetSuggestionResultListener(this);
		// upload builds loadingLayout, which must exist before it is added as the footer; the
		// footer is added before setAdapter, which older Android versions require.
		upload();
		listView = (ListView) findViewById(R.id.myCatePoiList);
		listView.addFooterView(loadingLayout);
		registerForContextMenu(listView);
		listView.setOnScrollListener(this);
		// The adapter starts with its own empty list; listPoiInfo is attached to it only when a
		// result arrives in onGetPoiResult.
		adapter = new PoiInfoAdapter(this, listPoiInfo);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new SearchBusPhoneClickListener(this));
	}

	/**
	 * Stops location updates before releasing the searches and the map; mMapView is nulled last,
	 * so a late location callback sees null and returns early.
	 */
	@Override
	protected void onDestroy() {
		// 退出时销毁定位
		mLocationClient.unRegisterLocationListener(mMyLocationListener);
		mLocationClient.stop();
		// 关闭定位图层
		mBaiduMap.setMyLocationEnabled(false);
		mPoiSearch.destroy();
		mSuggestionSearch.destroy();
		mMapView.onDestroy();
		mMapView = null;
		super.onDestroy();
	}

	@Override
	public void alertInit() {
		if (alert != null) {
			alert.dismiss();
		}
	}

	/**
	 * 初始化控件
	 */
	public void initViews() {
		isFristLocation = true;
		// 获取地图控件引用
		mMapView = (MapView) findViewById(R.id.bmapView);
		mBaiduMap = mMapView.getMap();
		initMyLocation();
		initOritationListener();
		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(new SearchBusFinishListener(this));
		search_title = (TextView) findViewById(R.id.search_title);
		search_title.setText("公交站");
		telephone = (Button) findViewById(R.id.telephone);
		newline = (ImageView) findViewById(R.id.newline);
		nodata = (ImageView) findViewById(R.id.nodata_text);
		network = (LinearLayout) findViewById(R.id.net_dropdown1);
		// Without a network, the network bar is shown and neither the location layer nor the
		// location client is started, so no search is made.
		if (isNetState() == false) {
			network.setVisibility(View.VISIBLE);
		} else {
			network.setVisibility(View.GONE);
			mBaiduMap.setMyLocationEnabled(true);
			// 开启定位图层
			// 开始定位
			if (!mLocationClient.isStarted()) {
				mLocationClient.start();
			}

		}
		network.setOnClickListener(new SearchBusNetworkListener(this));
	}

	public void initList() {
		adapter.notifyDataSetChanged();
	}

	/**
	 * 获取地址信息、周边信息
	 * 
	 * @param latLng
	 *            中心点
	 * @param v
	 * @return
	 */
	public LatLng searchButtonProcess(LatLng latLng, View v) {
		// The view argument is not read; only latLng and the current load_Index decide the
		// request, which asks for bus stops within 1500 metres. Results arrive later in
		// onGetPoiResult.
		mPoiSearch.searchNearby((new PoiNearbySearchOption()).location(latLng)
				.keyword("公交站").pageNum(load_Index).radius(1500));
		this.latLng = latLng;

		return this.latLng;
	}

	public void goToNextPage(View v) {
		load_Index++;
		searchButtonProcess(latLng, null);
	}

	/**
	 * 自定义Adapter，显示检索到的POI列表
	 * 
	 */
	final class PoiInfoAdapter extends BaseAdapter {
		/**
		 * Renders each stop's name and address and shows the phone row only when a number is
		 * present. poiList begins empty whatever list is passed to the constructor; onGetPoiResult
		 * replaces it with listPoiInfo.
		 */
		private Context context;
		public List poiList = null;
		private LayoutInflater inflater;
		int count = 0;

		public PoiInfoAdapter(Context context, List list) {
			this.context = context;
			this.poiList = new ArrayList<PoiInfo>();
			this.inflater = LayoutInflater.from(context);
			count = list.size();
		}

		@Override
		public final int getCount() {
			// count is kept equal to the list size on every call.
			count = poiList.size();
			return poiList.size();
		}

		@Override
		public final Object getItem(int position) {
			return poiList.get(position);
		}

		@Override
		public final long getItemId(int position) {
			return position;
		}

		@Override
		public final View getView(final int position, View convertView,
				ViewGroup parent) {

			if (convertView == null) {
				// inflate the layout
				convertView = LayoutInflater.from(context).inflate(
						R.layout.search_adapter, null);
			}
			TextView text_introduce = (TextView) convertView
					.findViewById(R.id.text_introduce);

			TextView address = (TextView) convertView
					.findViewById(R.id.address);
			TextView telephone = (TextView) convertView
					.findViewById(R.id.telephone);

			ImageView newline = (ImageView) convertView
					.findViewById(R.id.newline);
			ImageView telephone_icon = (ImageView) convertView
					.findViewById(R.id.telephone_icon);
			// A number counts as missing when it is null, empty or the literal text "null"; then
			// the phone text, separator and icon are all hidden. Both branches set visibility
			// because recycled rows keep the state of their previous item.
			String number = ((PoiInfo) poiList.get(position)).phoneNum;
			if ((number == null) || ("".equals(number))
					|| (number.equals("null"))) {
				telephone.setVisibility(View.GONE);
				newline.setVisibility(View.GONE);
				telephone_icon.setVisibility(View.GONE);
			} else {
				telephone.setVisibility(View.VISIBLE);
				newline.setVisibility(View.VISIBLE);
				telephone_icon.setVisibility(View.VISIBLE);
			}

			text_introduce.setText(((PoiInfo) poiList.get(position)).name);

			address.setText(((PoiInfo) poiList.get(position)).address);

			return convertView;
		}

	}

	@Override
	public boolean handleMessage(Message message) {
		return false;
	}

	/**
	 * Appends one page of nearby stops to listPoiInfo and refreshes the list. curindex is 0 only
	 * before the first result; an empty first result shows the no-data image instead of the
	 * footer, and setting curindex to 1 afterwards enables scroll paging.
	 */
	@Override
	public void onGetPoiResult(PoiResult result) {
		currentPageCapacity = result.getCurrentPageCapacity();
		// A page with fewer than 10 stops is treated as the last one, and its progress row is
		// removed from the footer; a page of 7 removes it, while a page of 10 keeps it.
		if (currentPageCapacity < 10) {
			islastpage = true;
			loadingLayout.removeView(layout);
		}
		if (result.getAllPoi() != null) {
			for (int i = 0; i < result.getAllPoi().size(); i++) {
				listPoiInfo.add((PoiInfo) result.getAllPoi().get(i));
			}
		} else {
			if (curindex == 0) {
				loadingLayout.setVisibility(View.GONE);
				nodata.setVisibility(View.VISIBLE);
			}

		}
		// Points the adapter at the shared list on every result, so it shows all pages gathered so
		// far.
		adapter.poiList = listPoiInfo;
		initList();
		curindex = 1;
	}

	/**
	 * 详情搜索回调
	 * 
	 * @param result
	 *            详情搜索结果
	 */
	@Override
	public void onGetPoiDetailResult(PoiDetailResult result) {

	}

	/**
	 * 方向传感器监听
	 */
	private void initOritationListener() {
		myOrientationListener = new MyOrientationListener(
				getApplicationContext());
		myOrientationListener
				.setOnOrientationListener(new SearchBusOrientationListener(this));
	}

	/**
	 * 获取suggest检索结果，未使用
	 * 
	 * @param result
	 *            建议查询结果
	 */
	@Override
	public void onGetSuggestionResult(SuggestionResult result) {
	}

	/**
	 * 实现实位回调监听
	 */
	public final class BaiduLocationListener implements BDLocationListener {
		/**
		 * Publishes each fix to the map's location layer with its accuracy radius and mXDirection
		 * as heading. On the first fix it also centres the map and searches for nearby stops.
		 */
		@Override
		public final void onReceiveLocation(BDLocation location) {
			// map view 销毁后不在处理新接收的位置

			// 避免用户定位成功后，重新请求周边信息

			if (biaoji1) {

				return;
			}
			// A null fix or a destroyed map view returns before biaoji1 is set, so the next fix is
			// handled instead.
			if (location == null || mMapView == null)
				return;

			MyLocationData locData = new MyLocationData.Builder()
					.accuracy(location.getRadius()).direction(mXDirection)
					.latitude(location.getLatitude())
					.longitude(location.getLongitude()).build();
			mCurrentAccracy = location.getRadius();
			mBaiduMap.setMyLocationData(locData);
			mCurrentLantitude = locData.latitude;
			mCurrentLongitude = locData.longitude;

			// 设置自定义图标
			BitmapDescriptor mCurrentMarker = BitmapDescriptorFactory
					.fromResource(R.drawable.navi_map_gps_locked);
			MyLocationConfiguration config = new MyLocationConfiguration(
					mCurrentMode, true, mCurrentMarker);

			mBaiduMap.setMyLocationConfigeration(config);

			// 第一次定位时，将地图位置移动到当前位置
			if (isFristLocation) {
				// Cleared first so this block runs once; the fix coordinates become the search
				// centre for page load_Index, which is still 0 here.
				isFristLocation = false;

				
				// 得到当前地址的经纬度
				
				LatLng latLng = new LatLng(location.getLatitude(),
						location.getLongitude());
				// 用于设置地图状态更新
				MapStatusUpdate update = MapStatusUpdateFactory
						.newLatLng(latLng);
			
				// 得到附近地址、poi信息
				searchButtonProcess(latLng, mMapView);

				// 更新地图状态
				mBaiduMap.animateMapStatus(update);
				
			}

			// Recentres the map on the fix stored in the fields; center2myLoc returns that same
			// latitude.
			mCurrentLantitude = center2myLoc().latitude;
			biaoji1 = true;

		}
	}

	/**
	 * 将地图中心移动到当前位置
	 */
	private LatLng center2myLoc() {
		// Built from the coordinates last written by the location callback.
		LatLng center = new LatLng(mCurrentLantitude, mCurrentLongitude);
		MapStatusUpdate update = MapStatusUpdateFactory.newLatLng(center);

		mBaiduMap.animateMapStatus(update);
		return center;
	}

	/**
	 * 初始化定位配置
	 */
	private void initMyLocation() {
		// 定位初始化
		mLocationClient = new LocationClient(this);
		// The listener is registered before options are set; initViews starts the client only when
		// a network is available.
		mMyLocationListener = new BaiduLocationListener();
		// 注册监听函数
		mLocationClient.registerLocationListener(mMyLocationListener);
		LocationClientOption option = new LocationClientOption();
		// 打开GPS
		option.setOpenGps(true);
		// 设置坐标类型
		option.setCoorType("bd09ll");

		// 设置扫描间隔，单位是毫秒
		option.setScanSpan(1000);

		// bd09ll gives Baidu latitude and longitude that match the map; the 1000 ms scan span
		// makes the client report repeatedly, and the listener handles only one fix.
		mLocationClient.setLocOption(option);
	}

	/**
	 * 拨打电话
	 */
	public void telServiceView(final String telString) {
		// Shows a two-button dialog with the number; confirm passes telString to
		// SearchBusCallListener, and cancel uses SearchBusAlertHideListener.
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View entryView = inflater.inflate(R.layout.alert_two_btn, null);
		TextView text = (TextView) entryView.findViewById(R.id.text1);
		text.setText("电话：" + telString);
		TextView text2 = (TextView) entryView.findViewById(R.id.title);
		text2.setText("联系客服");
		text2.getPaint().setFakeBoldText(true);
		text.setGravity(1);
		// Any dialog already open is dismissed first, so alert holds only one dialog, which
		// onNewIntent also checks.
		alertInit();
		alert = new AlertDialog.Builder(SearchBusResultActivity1.this).create();
		// The dialog is shown before its window content is replaced, since an AlertDialog installs
		// its own layout when first shown.
		alert.show();;
		alert.getWindow().setContentView(entryView);
		WindowManager.LayoutParams lp = alert.getWindow()
				.getAttributes();
		// Sized from the screen size in AppState: a screen 1920 pixels high and 1080 wide gives a
		// dialog 576 high and 972 wide.
		lp.height = (int) (AppState.screenHeight * 0.3);

		lp.width = (int) (AppState.screenWidth * 0.9);
		alert.getWindow().setAttributes(lp);
		Button btn_cancel = (Button) entryView.findViewById(R.id.cancel);
		btn_cancel.setText("取消");
		btn_cancel.setOnClickListener(new SearchBusAlertHideListener(this));

		Button btn_confirm = (Button) entryView.findViewById(R.id.confirm);
		btn_confirm.setText("呼叫");
		btn_confirm.setOnClickListener(new SearchBusCallListener(this,
				telString));

	}

	/**
	 * Treats a new intent as an NFC tap only when no dialog is showing. The tag is stored in
	 * AppState.currentTag before readCard is called. readCard answers either with an error text
	 * starting with "读卡异常" or with fields joined by "&": card number, balance and type.
	 */
	@Override
	public void onNewIntent(Intent intent) {
		// 如果对话框没有显示，则为NFC感应
		if (alert == null || !alert.isShowing()) {

			Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);

			AppState.currentTag = tag;
			String str = apduFacade.readCard();

			if (str.startsWith("读卡异常")) {

				if (tag != null) {
					// On a read error, a MIFARE Classic tag gets a "not supported" notice; other
					// tags get no message.
					MifareClassic mfcTag = MifareClassic.get(tag);
					if (mfcTag != null) {
						resultSupportView("提示", "此卡不支持");
					}

				}
			} else {
				String[] info = str.split("&");
				// At least three fields are needed: "A&B&C" splits into cardNo A, balance B and
				// type C, while fewer fields open nothing.
				if (info.length > 2) {
					strCardNo = info[0];
					strBalance = info[1];
					strType = info[2];

					if (!str.contains("读卡异常")) {
						alertInit();
						// The card number is also kept in AppState before CardActivity is opened
						// with all three values.
						AppState.cardNo = strCardNo;
						Intent intent2 = new Intent();
						intent2.putExtra("cardNo", strCardNo);
						intent2.putExtra("balance", strBalance);
						intent2.putExtra("type", strType);
						intent2.setClass(SearchBusResultActivity1.this,
								CardActivity.class);

						SearchBusResultActivity1.this.startActivity(intent2);
					}

				} 
			}
		}

	}

	/**
	 * 初始化列表底部的加载更多布局
	 */
	public void upload() {
		// Builds the list footer: a horizontal row with a spinner and the "加载中..." text, wrapped
		// in loadingLayout so onGetPoiResult can later remove the row while the footer stays in
		// the list.
		layout = new LinearLayout(this);
		/**
		 * 设置线性布局内子元素的布局方向：水平方向
		 */
		layout.setOrientation(LinearLayout.HORIZONTAL);
		progressBar = new ProgressBar(this);
		progressBar.setPadding(0, 0, 15, 0);
		layout.addView(progressBar, WClayoutParams);
		TextView textView = new TextView(this);
		textView.setText("加载中...");

		/**
		 * 设置子元素的重力方向：垂直居中
		 */
		textView.setGravity(Gravity.CENTER_VERTICAL);
		layout.addView(textView, FFlayoutParams);
		layout.setGravity(Gravity.CENTER);

		loadingLayout = new LinearLayout(this);
		loadingLayout.addView(layout, WClayoutParams);
		loadingLayout.setGravity(Gravity.CENTER);
	}

	/**
	 * 判断网络是否可用
	 * 
	 * @return
	 */
	@Override
	public boolean isNetState() {
		// Returns true only when an active network exists and is available; no network or any
		// exception gives false.
		try {
			ConnectivityManager cwjManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
			NetworkInfo info = cwjManager.getActiveNetworkInfo();
			if (info != null && info.isAvailable()) {
				return true;
			} else {
				return false;
			}
		} catch (Exception e) {
		}
		return false;
	}

	/**
	 * 滑动到列表底部时判断是否加载更多数据
	 * 
	 */

	@Override
	public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {

		// arg1 is the first visible position, arg2 the visible count and arg3 the total item count
		// including the footer. With arg1 = 5, arg2 = 6 and arg3 = 11, 5 + 6 == 11 means the last
		// row is on screen, and lastItem is 10.
		lastItem = arg1 + arg2 - 1;
		if (arg1 + arg2 == arg3 && arg3 > 0) {
			// isLastRow stays true until a page is requested, even if the user scrolls back up.
			isLastRow = true;
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView w, int s) {

		// curindex is 0 until the first result arrives, so no further page is requested before
		// page 0 is in.
		if (curindex != 0) {
			/* 加载更多数据 */
			if ((isLastRow && s == 2) || (isLastRow && s == 1)
					|| (isLastRow && s == 0)) {

				// Any of the three scroll states (0 idle, 1 touch scroll, 2 fling) triggers the
				// request while the last row is visible; isLastRow is then cleared, so one reach
				// of the bottom requests one page.
				goToNextPage(mMapView);
				adapter.notifyDataSetChanged();
				isLastRow = false;
			}
		}

	}
}
