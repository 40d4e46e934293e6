/*
 * Shows a Baidu map centred on the device and runs a nearby search for supermarkets around the
 * first location fix. The results appear page by page in a ListView that has a loading footer. The
 * location callback acts on one fix: it pans the map and starts the first search. Each search
 * result is appended to listPoiInfo, the list the adapter displays, and scrolling to the last row
 * raises load_Index to fetch the next page around the same point. A tag intent is read through the
 * card facade, and a result with at least three '&'-separated fields opens CardActivity.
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
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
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
import com.baidu.mapapi.map.MyLocationConfiguration.LocationMode;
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

import com.welrarix.nfc.R;
import com.welrarix.nfc.app.context.AppState;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own scroll listener and search-result listener, so both list paging and POI results
 * arrive through callbacks on this instance.
 */
public class SearchSupermarketActivity1 extends BaseActivity implements
		OnScrollListener, OnGetPoiSearchResultListener,
		OnGetSuggestionResultListener {
	private MapView mMapView = null;
	BaiduMap mBaiduMap;
	/**
	 * Holds every POI from every page so far; onGetPoiResult appends to it and hands this same
	 * list to the adapter.
	 */
	List listPoiInfo;
	PoiAdapter adapter;
	// UI相关
	ListView listView;
	LatLng latLng;// 定位的坐标
	AlertDialog alert;
	LinearLayout loadingLayout;
	private Intent intent;
	private Context mContext;

	/**
	 * 定位SDK的核心类
	 */
	LocationClient mLocationClient;
	public LocationReceiver mMyLocationListener;
	/**
	 * Reset to true in initViews and cleared by the first handled fix, so the initial search and
	 * pan run once.
	 */
	private volatile boolean isFristLocation = true;
	/**
	 * 当前定位的模式
	 */
	LocationMode mCurrentMode = LocationMode.NORMAL;
	/**
	 * 当前地点击点
	 */
	double mCurrentLantitude;
	double mCurrentLongitude;
	/**
	 * 当前的精度
	 */
	float mCurrentAccracy;
	/**
	 * 方向传感器的监听器
	 */
	private MyOrientationListener myOrientationListener;
	/**
	 * 方向传感器X方向的值
	 */
	int mXDirection;
	// 搜索相关
	private PoiSearch mPoiSearch = null;
	/**
	 * Page number sent with each nearby search; starts at 0 and goes up by one in goToNextPage.
	 */
	private int load_Index = 0;
	private SuggestionSearch mSuggestionSearch = null;

	Button telephone;

	private int lastItem = 0;

	private LinearLayout.LayoutParams WClayoutParams = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.WRAP_CONTENT,
			LinearLayout.LayoutParams.WRAP_CONTENT);
	private LinearLayout.LayoutParams FFlayoutParams = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.FILL_PARENT,
			LinearLayout.LayoutParams.FILL_PARENT);
	ProgressDialog dialog;
	private ProgressBar progressBar;
	LinearLayout layout;

	/**
	 * Set once a page arrives with fewer than 10 POIs.
	 */
	boolean islastpage = false;
	boolean biaoji = false;
	/**
	 * Set after the listener handles its first fix; from then on onReceiveLocation returns at
	 * once, so the fixes requested each second are ignored.
	 */
	boolean biaoji1 = false;
	public int listnum = 0;
	/**
	 * Set by onScroll when the last row is visible, cleared after the next page is requested.
	 */
	boolean isLastRow = false;
	public int selIndex = 0;
	/**
	 * Stays 0 until the first search result is handled; paging needs it nonzero, and the
	 * empty-data image is shown only while it is 0.
	 */
	public int curindex = 0;
	int currentPageCapacity = 0;

	ImageView back;
	TextView search_title;
	ImageView newline;
	ImageView nodata;
	LinearLayout network;

	@Override
	public boolean isNetState() {
		boolean netSataus = false;

		try {
			ConnectivityManager cwjManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			// getActiveNetworkInfo returns null when no network is active, so this line throws and
			// the catch leaves the result false.
			netSataus = cwjManager.getActiveNetworkInfo().isAvailable();
		} catch (Exception e) {
			// no active network: treated as unavailable
		}

		return netSataus;
	}

	public void goToNextPage(View v) {

		// Searches the point stored by the last searchButtonProcess call again; the new page is
		// appended to the list rather than replacing it.
		load_Index++;
		searchButtonProcess(latLng, null);
	}

	// 初始化我的位置
	private void initMyLocation() {
		mLocationClient = new LocationClient(this); // 声明LocationClient类
		mMyLocationListener = new LocationReceiver();
		mLocationClient.registerLocationListener(mMyLocationListener); // 注册监听函数
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true); // 打开gps
		// bd09ll is Baidu's latitude/longitude system, matching the LatLng values handed to the
		// map.
		option.setCoorType("bd09ll"); // 设置坐标类型
		// Asks for a fix every 1000 ms, although LocationReceiver acts on only one of them.
		option.setScanSpan(1000);
		mLocationClient.setLocOption(option);
	}

	// 方向传感器
	private void initOritationListener() {
		myOrientationListener = new MyOrientationListener(
				getApplicationContext());
		myOrientationListener
				.setOnOrientationListener(new SupermarketOrientationListener(
						this));
	}

	// 请求定位
	private LatLng center2myLoc() {
		// 设置我的位置
		LatLng ll = new LatLng(mCurrentLantitude, mCurrentLongitude);
		// Pans the map to the stored position and returns it, so the caller can reuse the
		// coordinates.
		MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
		mBaiduMap.animateMapStatus(u);
		return ll;
	}

	// 定位接口
	public final class LocationReceiver implements BDLocationListener {

		@Override
		public final void onReceiveLocation(BDLocation location) {
			if (biaoji1) {
				return;
			}
			// map view 销毁后不在处理新接收的位置
			if (location == null || mMapView == null)
				return;

			MyLocationData locData = new MyLocationData.Builder()
					.accuracy(location.getRadius())
					// 此处设置开发者获取到的方向信息，顺时针0-360
					.direction(mXDirection)
					.latitude(location.getLatitude())
					.longitude(location.getLongitude()).build();

			mCurrentAccracy = location.getRadius();
			mBaiduMap.setMyLocationData(locData);
			// 更新当前点击点的经纬度
			mCurrentLantitude = locData.latitude;
			mCurrentLongitude = locData.longitude;

			// 更改图标
			BitmapDescriptor mCurrentMarker = BitmapDescriptorFactory
					.fromResource(R.drawable.navi_map_gps_locked);
			MyLocationConfiguration config = new MyLocationConfiguration(
					mCurrentMode, true, mCurrentMarker);
			mBaiduMap.setMyLocationConfigeration(config);

			// 是否第一次定位
			if (isFristLocation) {
				// 移动到定位的位置
				isFristLocation = false;
				LatLng ll = new LatLng(location.getLatitude(),
						location.getLongitude());
				MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
				// Starts the first search from the raw fix; searchButtonProcess stores the point
				// in latLng for later pages.
				searchButtonProcess(ll, mMapView);
				mBaiduMap.animateMapStatus(u);

			}
			// Reassigns the latitude already stored above; what matters here is the map pan inside
			// center2myLoc.
			mCurrentLantitude = center2myLoc().latitude;
			// Reached only with a non-null fix and a live map view, so a null location leaves the
			// listener waiting for the next fix.
			biaoji1 = true;

		}
	}

	public void telServiceView(String telephoneNum) {

		LayoutInflater inflater = (LayoutInflater) SearchSupermarketActivity1.this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View mainView = inflater.inflate(R.layout.alert_two_btn, null);

		TextView txt = (TextView) mainView.findViewById(R.id.text1);
		String title = "电话：" + telephoneNum;
		txt.setText(title);
		TextView alertTitle = (TextView) mainView.findViewById(R.id.title);
		alertTitle.setText("联系客服");
		alertTitle.getPaint().setFakeBoldText(true);
		txt.setGravity(Gravity.CENTER_HORIZONTAL);
		// Dismisses any dialog still open before the alert reference is replaced.
		alertInit();
		alert = new AlertDialog.Builder(SearchSupermarketActivity1.this)
				.create();
		alert.show();
		// Content is set after show(), once the dialog's window exists, so the custom layout
		// replaces the default AlertDialog body.
		alert.getWindow().setContentView(mainView);
		WindowManager.LayoutParams params = alert.getWindow().getAttributes();
		// The dialog takes 30% of the screen height and 90% of the width; for a 1920 by 1080
		// screen that gives 576 by 972 pixels.
		params.height = (int) (AppState.screenHeight * 0.3);
		params.width = (int) (AppState.screenWidth * 0.9);
		alert.getWindow().setAttributes(params);
		Button cancel_btn = (Button) mainView.findViewById(R.id.cancel);
		cancel_btn.setText("取消");
		cancel_btn.setOnClickListener(new SupermarketDismissAlertListener(this));
		Button confirm_btn = (Button) mainView.findViewById(R.id.confirm);
		confirm_btn.setText("呼叫");
		confirm_btn
				.setOnClickListener(new SupermarketDialClickListener(this, telephoneNum));

	}

	// 初始化UI
	public void initViews() {
		isFristLocation = true;
		mMapView = (MapView) findViewById(R.id.bmapView);
		mBaiduMap = mMapView.getMap();
		initMyLocation();
		initOritationListener();
		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(new SupermarketCloseClickListener(
				SearchSupermarketActivity1.this));
		search_title = (TextView) findViewById(R.id.search_title);
		search_title.setText("超市");
		telephone = (Button) findViewById(R.id.telephone);
		newline = (ImageView) findViewById(R.id.newline);
		nodata = (ImageView) findViewById(R.id.nodata_text);
		network = (LinearLayout) findViewById(R.id.net_dropdown1);
		// Without a network only the banner is shown, and location is not started here, so no
		// search begins from this path.
		if (!isNetState()) {
			network.setVisibility(View.VISIBLE);
		} else {
			network.setVisibility(View.GONE);
			// 开启图层定位
			mBaiduMap.setMyLocationEnabled(true);
			// 开启定位
			if (!mLocationClient.isStarted()) {
				mLocationClient.start();
			}
		}
		network.setOnClickListener(new SupermarketNetworkClickListener(
				this));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Window features must be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The Baidu SDK has to be initialised before the layout holding the MapView is inflated.
		SDKInitializer.initialize(getApplicationContext());
		curindex = 0;
		setContentView(R.layout.search_around_result_list);

		biaoji = false;
		mContext = this;
		islastpage = false;
		listPoiInfo = new ArrayList();

		initViews();

		// 初始化检索模块
		mPoiSearch = PoiSearch.newInstance();
		mPoiSearch.setOnGetPoiSearchResultListener(this);
		mSuggestionSearch = SuggestionSearch.newInstance();
		mSuggestionSearch.setOnGetSuggestionResultListener(this);

		// Builds loadingLayout, which must exist before it is added as the list footer below.
		upload();

		listView = (ListView) findViewById(R.id.myCatePoiList);
		// The footer is added before setAdapter, the order that older ListView versions require.
		listView.addFooterView(loadingLayout);
		registerForContextMenu(listView);
		listView.setOnScrollListener(this);
		adapter = new PoiAdapter(SearchSupermarketActivity1.this, listPoiInfo);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new SupermarketItemClickListener(this));
	}

	@Override
	protected void onDestroy() {
		// 停止定位并释放检索与地图资源
		mLocationClient.unRegisterLocationListener(mMyLocationListener);
		mLocationClient.stop();
		mBaiduMap.setMyLocationEnabled(false);
		mPoiSearch.destroy();
		mSuggestionSearch.destroy();
		mMapView.onDestroy();
		// Nulling the map view lets any late location callback return early through its null
		// check.
		mMapView = null;
		super.onDestroy();
	}

	public void initList() {
		adapter.notifyDataSetChanged();
	}

	final class PoiAdapter extends BaseAdapter {

		public List poiList = null;
		int count = 0;
		private LayoutInflater inflater;
		private Context context;

		/**
		 * Starts with an empty list of its own; count records the passed list's size, but rows
		 * come from poiList, which onGetPoiResult later points at listPoiInfo.
		 */
		public PoiAdapter(Context context, List list) {
			this.context = context;
			this.poiList = new ArrayList();
			inflater = LayoutInflater.from(context);
			count = list.size();
		}

		@Override
		public final int getCount() {
			// count is refreshed on every call so that it tracks poiList.
			count = this.poiList.size();
			return this.poiList.size();
		}

		@Override
		public final Object getItem(int arg0) {
			return poiList.get(arg0);
		}

		@Override
		public final long getItemId(int position) {
			return position;
		}

		@Override
		public final View getView(int position, View convertView, ViewGroup parent) {
			View searchView = convertView;
			if (null == searchView) {

				searchView = LayoutInflater.from(context).inflate(
						R.layout.search_adapter, null);
			}
			TextView text_introduce = (TextView) searchView
					.findViewById(R.id.text_introduce);
			TextView address = (TextView) searchView
					.findViewById(R.id.address);
			// These views are looked up inside the row and shadow the activity fields of the same
			// names.
			TextView telephone = (TextView) searchView
					.findViewById(R.id.telephone);
			ImageView newline = (ImageView) searchView
					.findViewById(R.id.newline);
			ImageView telephone_icon = (ImageView) searchView.findViewById(R.id.telephone_icon);
			String telephoneNum = ((PoiInfo) this.poiList.get(position)).phoneNum;
			// A number that is null, empty or the literal text "null" hides the phone text,
			// divider and icon; the else branch is needed because recycled rows may have been
			// hidden before.
			if (telephoneNum == null || "".equals(telephoneNum)
					|| telephoneNum.equals("null")) {
				telephone.setVisibility(View.GONE);
				newline.setVisibility(View.GONE);
				telephone_icon.setVisibility(View.GONE);
			} else {
				telephone.setVisibility(View.VISIBLE);
				newline.setVisibility(View.VISIBLE);
				telephone_icon.setVisibility(View.VISIBLE);
			}
			text_introduce.setText(((PoiInfo) this.poiList.get(position)).name);
			address.setText(((PoiInfo) this.poiList.get(position)).address);
			return searchView;
		}

	}

	@Override
	public void alertInit() {
		if (alert != null) {
			alert.dismiss();
		}
	}

	// 再次搜索
	public LatLng searchButtonProcess(LatLng latLng, View v) {

		// 发起检索
		mPoiSearch
				.searchNearby((new PoiNearbySearchOption().location(latLng)
						.keyword("超市").pageNum(load_Index).radius(1500)));
		// Stored so that goToNextPage can search the same point again.
		this.latLng = latLng;
		return this.latLng;

	}

	@Override
	public void onNewIntent(Intent paramIntent) {
		// Tags are ignored while a dialog is showing.
		if (alert == null || !alert.isShowing()) {
			Tag tag = paramIntent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
			// The tag is stored in AppState before getCardInfo is called.
			AppState.currentTag = tag;
			String resultInfo = apduFacade.getCardInfo();
			// A result starting with 读卡异常 marks a failed read; the unsupported prompt appears only
			// for MIFARE Classic tags, because MifareClassic.get returns null for other tags.
			if (resultInfo.startsWith("读卡异常")) {
				if (tag != null) {
					MifareClassic mfc = MifareClassic.get(tag);
					if (mfc != null) {
						resultSupportView("提示", "此卡不支持");
					}
				}

			} else {
				// Success is expected as at least three '&'-separated fields: card number, balance
				// and type. For "a&b&c" result has three entries and CardActivity opens, while
				// fewer fields do nothing.
				String[] result = resultInfo.split("&");
				if (result.length > 2) {
					strCardNo = result[0];
					strBalance = result[1];
					strType = result[2];
					// Also rejects a result with the failure marker inside it rather than at the
					// start.
					if (!resultInfo.contains("读卡异常")) {
						alertInit();
						AppState.cardNo = strCardNo;
						Intent i = new Intent();
						i.putExtra("cardNo", strCardNo);
						i.putExtra("balance", strBalance);
						i.putExtra("type", strType);
						i.setClass(SearchSupermarketActivity1.this,
								CardActivity.class);
						startActivity(i);
					}
				}
			}
		}
	}

	public void upload() {
		// Builds the footer row: a spinner and a "loading" label centred inside loadingLayout.
		layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		progressBar = new ProgressBar(this);
		progressBar.setPadding(0, 0, 15, 0);
		layout.addView(progressBar, WClayoutParams);

		TextView textView = new TextView(this);
		textView.setText("加载中...");
		textView.setGravity(Gravity.CENTER_VERTICAL);
		layout.addView(textView, FFlayoutParams);

		layout.setGravity(Gravity.CENTER);
		loadingLayout = new LinearLayout(this);
		loadingLayout.addView(layout, WClayoutParams);
		loadingLayout.setGravity(Gravity.CENTER);
	}

	@Override
	public void onGetPoiResult(PoiResult result) {
		// Fewer than 10 POIs marks the last page; for example, 7 results set islastpage and drop
		// the spinner row, which leaves an empty footer.
		currentPageCapacity = result.getCurrentPageCapacity();
		if (currentPageCapacity < 10) {
			islastpage = true;
			loadingLayout.removeView(layout);
		}
		if (result.getAllPoi() != null) {
			for (int i = 0; i < result.getAllPoi().size(); i++) {
				listPoiInfo.add(result.getAllPoi().get(i));
			}
		} else {
			// Empty results on the very first search hide the footer and show the empty-data
			// image; a null result on a later page leaves the list as it is.
			if (curindex == 0) {
				loadingLayout.setVisibility(View.GONE);
				nodata.setVisibility(View.VISIBLE);
			}
		}

		// Points the adapter at the shared list each time, replacing the empty list it started
		// with.
		adapter.poiList = listPoiInfo;
		initList();
		// From here on, reaching the bottom of the list can trigger paging.
		curindex = 1;
	}

	@Override
	public void onGetPoiDetailResult(PoiDetailResult arg0) {

	}

	@Override
	public void onGetSuggestionResult(SuggestionResult arg0) {

	}

	@Override
	public void onScroll(AbsListView arg0, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		lastItem = (firstVisibleItem + visibleItemCount) - 1;
		// Example: first visible item 12, 8 visible and 20 in total including the footer sets
		// isLastRow; scrolling back up does not clear the flag here.
		if ((firstVisibleItem + visibleItemCount == totalItemCount)
				&& totalItemCount > 0) {
			isLastRow = true;
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		// 返回true，表示消息被处理，不需要其它Handler.Callback再处理
		return false;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// No paging happens before the first result has arrived.
		if (curindex != 0) {
			// Together the three checks accept touch scroll, fling and idle, so any scroll state
			// change while isLastRow is set requests the next page.
			if ((isLastRow && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL)
					|| (isLastRow && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING)
					|| (isLastRow && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE)) {
				goToNextPage(mMapView);
				adapter.notifyDataSetChanged();
				// Cleared so that the next request needs onScroll to see the bottom row again.
				isLastRow = false;
			}
		}

	}
}
