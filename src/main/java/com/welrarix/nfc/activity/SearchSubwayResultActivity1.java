/*
 * Shows a map centred on the device's location and a paged list of nearby points of interest found
 * with a fixed keyword. It also turns NFC card taps into a card-detail screen. onCreate builds the
 * views, and initViews starts the location client only when a network is available. The first
 * accepted location fix starts the search at page 0. Each onGetPoiResult appends its page to
 * listPoiInfo and refreshes the list. Scrolling to the last row after the first result asks for
 * the next page around the stored latLng.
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
 * Serves as its own list scroll listener, to drive paging, and as its own receiver for search
 * callbacks; the suggestion and detail callbacks do nothing.
 */
public class SearchSubwayResultActivity1 extends BaseActivity implements
		OnScrollListener, OnGetPoiSearchResultListener,
		OnGetSuggestionResultListener {

	private MapView mMapView = null;
	BaiduMap mBaiduMap;
	/**
	 * Stays true until the first location fix has centred the map and started the search.
	 */
	private volatile boolean isFristLocation = true;
	LocationClient mLocationClient;
	public MyLocationListener mMyLocationListener;
	float mCurrentAccracy;
	double mCurrentLantitude;
	double mCurrentLongitude;
	int mXDirection;
	MyLocationConfiguration.LocationMode mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;
	private Context mContext;
	private PoiSearch mPoiSearch = null;
	/**
	 * Zero-based page number sent with every nearby search; goToNextPage raises it before each
	 * request after the first.
	 */
	private int load_Index = 0;
	ImageView back, nodata, newline;
	ListView listView;
	SearchResultAdapter adapter;
	/**
	 * Collects PoiInfo objects across all pages; after the first result the adapter's items refer
	 * to this same list.
	 */
	List listPoiInfo = null;
	private SuggestionSearch mSuggestionSearch = null;
	Button telephone;
	TextView search_title;
	AlertDialog alert;
	LinearLayout layout, loadingLayout, network;
	private ProgressBar progressBar;
	private Intent intent;
	private MyOrientationListener myOrientationListener;
	private int lastItem = 0;
	private LinearLayout.LayoutParams WClayoutParams = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
	private LinearLayout.LayoutParams FFlayoutParams = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
	/**
	 * islastpage is set once a page comes back with fewer than 10 entries; biaoji1 makes the
	 * location listener act on one fix only.
	 */
	boolean islastpage = false, biaoji = false, biaoji1 = false;
	ProgressDialog dialog;
	public int listnum = 0;
	/**
	 * Centre of the most recent search, reused by goToNextPage for every later page.
	 */
	LatLng latLng;
	boolean isLastRow = false;
	/**
	 * curindex stays 0 until the first search result arrives; paging and the no-data image both
	 * depend on it.
	 */
	public int selIndex = 0, curindex = 0, currentPageCapacity = 0;

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// The three states checked are fling, touch scroll and idle, so any state change once the
		// last row is visible loads the next page. Example: after page 0 the user drags to the
		// footer, onScroll sets isLastRow, and the next state change requests page 1.
		if (curindex != 0) {
			if ((isLastRow && scrollState == SCROLL_STATE_FLING)
					|| (isLastRow && scrollState == SCROLL_STATE_TOUCH_SCROLL)
					|| (isLastRow && scrollState == SCROLL_STATE_IDLE)) {
				goToNextPage(mMapView);
				adapter.notifyDataSetChanged();
				// Cleared so that onScroll must see the last row again before another page is
				// requested.
				isLastRow = false;
			}
		}
	}

	public void initList() {
		adapter.notifyDataSetChanged();
	}

	/**
	 * The view argument is not used; the search reuses the centre stored by searchButtonProcess.
	 */
	public void goToNextPage(View v) {
		load_Index++;
		searchButtonProcess(latLng, null);
	}

	/**
	 * Starts an asynchronous search within 1500 m for the given page; results arrive later in
	 * onGetPoiResult. The centre is stored after the request is sent, and v is not used.
	 */
	public LatLng searchButtonProcess(LatLng latLng, View v) {
		mPoiSearch
				.searchNearby((new PoiNearbySearchOption())
						.location(latLng)
						.keyword("地铁站")
						.pageNum(load_Index).radius(1500));
		this.latLng = latLng;
		return this.latLng;
	}

	public void telServiceView(final String call1) {
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View imeiView = inflater.inflate(R.layout.alert_two_btn, null);

		((TextView) imeiView.findViewById(R.id.text1)).setText("电话："
				+ call1);
		TextView textView = (TextView) imeiView.findViewById(R.id.title);
		textView.setText("联系客服");
		textView.getPaint().setFakeBoldText(true);
		((TextView) imeiView.findViewById(R.id.text1)).setGravity(1);

		// Closes any open dialog first so that alert always refers to the dialog now on screen.
		alertInit();
		alert = new AlertDialog.Builder(this).create();
		alert.show();
		// The custom layout is set after show(), so it replaces the dialog's built-in content.
		alert.getWindow().setContentView(imeiView);
		WindowManager.LayoutParams params = alert.getWindow().getAttributes();
		// Sizes the dialog from the screen sizes stored in AppState; for example, a 1920 px tall
		// screen gives a 576 px high dialog.
		params.height = (int) (AppState.screenHeight * 0.3);
		params.width = (int) (AppState.screenWidth * 0.9);
		alert.getWindow().setAttributes(params);

		Button cancel = (Button) imeiView.findViewById(R.id.cancel);
		cancel.setText("取消");
		cancel.setOnClickListener(new SearchSubwayAlertHideListener(this));

		Button confirm = (Button) imeiView.findViewById(R.id.confirm);
		confirm.setText("呼叫");
		confirm.setOnClickListener(new SubwayDialClickListener(this, call1));
	}

	/**
	 * Builds the list footer, a spinner next to a text label centred inside loadingLayout. It must
	 * run before onCreate calls addFooterView, and onGetPoiResult later removes the inner layout
	 * on the last page.
	 */
	public void upload() {
		layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.HORIZONTAL);

		progressBar = new ProgressBar(this);
		progressBar.setPadding(0, 0, 15, 0);
		layout.addView(progressBar, WClayoutParams);
		TextView view = new TextView(this);
		view.setText("加载中...");
		view.setGravity(Gravity.CENTER_VERTICAL);
		layout.addView(view, FFlayoutParams);
		layout.setGravity(Gravity.CENTER);

		loadingLayout = new LinearLayout(this);
		loadingLayout.addView(layout, WClayoutParams);
		loadingLayout.setGravity(Gravity.CENTER);
	}

	/**
	 * Animates the map to the stored coordinates and returns them as a LatLng.
	 */
	private LatLng center2myLoc() {
		LatLng ll = new LatLng(mCurrentLantitude, mCurrentLongitude);
		MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
		mBaiduMap.animateMapStatus(u);
		return ll;
	}

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		// The title feature is requested before setContentView, as Android requires.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The SDK is initialised before the layout that holds the MapView is inflated.
		SDKInitializer.initialize(getApplicationContext());
		curindex = 0;
		setContentView(R.layout.search_around_result_list);
		biaoji = false;
		
		mContext = SearchSubwayResultActivity1.this;
		islastpage = false;
		listPoiInfo = new ArrayList();

		initViews();
		mPoiSearch = PoiSearch.newInstance();
		mPoiSearch.setOnGetPoiSearchResultListener(this);

		mSuggestionSearch = SuggestionSearch.newInstance();
		mSuggestionSearch.setOnGetSuggestionResultListener(this);
		upload();
		listView = (ListView) findViewById(R.id.myCatePoiList);
		// The footer is added before setAdapter so the list wraps the adapter with it.
		listView.addFooterView(loadingLayout);
		this.registerForContextMenu(listView);
		listView.setOnScrollListener(this);
		// The adapter only reads the size of listPoiInfo; its items stay a separate empty list
		// until the first result assigns listPoiInfo.
		adapter = new SearchResultAdapter(this, listPoiInfo);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new SearchSubwayPhoneClickListener(this));
	}

	@Override
	public void alertInit() {
		if (alert != null) {
			alert.dismiss();
		}
	}

	public void initViews() {
		isFristLocation = true;
		mMapView = (MapView) findViewById(R.id.bmapView);
		mBaiduMap = mMapView.getMap();
		initMyLocation();
		initOritationListener();
		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(new SubwayCloseClickListener(this));
		search_title = (TextView) findViewById(R.id.search_title);
		search_title.setText("地铁站");
		telephone = (Button) findViewById(R.id.telephone);
		 newline=(ImageView)findViewById(R.id.newline);
		 nodata=(ImageView)findViewById(R.id.nodata_text); 
		network = (LinearLayout) findViewById(R.id.net_dropdown1);
		// Without a network, the network banner is shown and location is never started, so no
		// search runs.
		if (!isNetState()) {
			network.setVisibility(View.VISIBLE);
		} else {
			network.setVisibility(View.GONE);
			mBaiduMap.setMyLocationEnabled(true);
			if (!mLocationClient.isStarted()) {
				mLocationClient.start();
			}
		}
		network.setOnClickListener(new SubwayNetworkClickListener(this));
	}

	@Override
	public boolean isNetState() {
		boolean state = false;
		try {
			ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			state = connManager.getActiveNetworkInfo().isAvailable();
		} catch (Exception e) {
		}
		return state;
	}

	/**
	 * The client reports every 1000 ms, but biaoji1 is set at the end of the first fix that is not
	 * null. Every later fix is ignored, so the map and the search follow that one fix.
	 */
	public final class MyLocationListener implements BDLocationListener {
		@Override
		public final void onReceiveLocation(BDLocation location) {
			if (!biaoji1) {
				if (location == null || mMapView == null) {
					return;
				}
				MyLocationData locData = new MyLocationData.Builder()
						.accuracy(location.getRadius())
						.direction(mXDirection)
						.latitude(location.getLatitude())
						.longitude(location.getLongitude()).build();
				mCurrentAccracy = location.getRadius();
				mBaiduMap.setMyLocationData(locData);
				mCurrentLantitude = locData.latitude;
				mCurrentLongitude = locData.longitude;
				BitmapDescriptor mCurrentMarker = BitmapDescriptorFactory
						.fromResource(R.drawable.navi_map_gps_locked);
				MyLocationConfiguration config = new MyLocationConfiguration(
						mCurrentMode, true, mCurrentMarker);
				mBaiduMap.setMyLocationConfigeration(config);
				// Only on the first fix does the search start at the fix location and the map
				// animate there.
				if (isFristLocation) {
					isFristLocation = false;
					LatLng ll = new LatLng(location.getLatitude(),
							location.getLongitude());
					MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
					searchButtonProcess(ll, mMapView);
					mBaiduMap.animateMapStatus(u);
				}
				// Animates to the same coordinates again and writes the latitude back.
				mCurrentLantitude = center2myLoc().latitude;
				biaoji1 = true;
			}
		}
	}

	/**
	 * Sets up GPS, coordinate type bd09ll and a 1000 ms scan interval; the client is not started
	 * here but in initViews.
	 */
	private void initMyLocation() {
		mLocationClient = new LocationClient(this);
		mMyLocationListener = new MyLocationListener();
		mLocationClient.registerLocationListener(mMyLocationListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setCoorType("bd09ll");
		option.setScanSpan(1000);
		mLocationClient.setLocOption(option);

	}

	/**
	 * Passes orientation changes to SubwayOrientationListener; the listener is not started in this
	 * method.
	 */
	private void initOritationListener() {
		myOrientationListener = new MyOrientationListener(
				getApplicationContext());
		myOrientationListener
				.setOnOrientationListener(new SubwayOrientationListener(this));
	}

	@Override
	public boolean handleMessage(Message arg0) {
		return false;
	}

	/**
	 * Shows PoiInfo entries from items; getCount also refreshes totalCount on each call.
	 */
	final class SearchResultAdapter extends BaseAdapter {
		public List items = null;
		private LayoutInflater inflater;
		private Context context;
		int totalCount = 0;

		public SearchResultAdapter(Context context, List list) {
			super();
			this.context = context;
			this.items = new ArrayList();
			inflater = LayoutInflater.from(context);
			totalCount = list.size();
		}

		@Override
		public final int getCount() {
			totalCount = items.size();
			return items.size();
		}

		@Override
		public final Object getItem(int arg0) {
			return items.get(arg0);
		}

		@Override
		public final long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public final View getView(int position, View convertView,
				ViewGroup parent) {
			View tv = convertView;
			if (convertView == null) {
				tv = LayoutInflater.from(context).inflate(
						R.layout.search_adapter, null);
			}

			TextView textView = (TextView) tv
					.findViewById(R.id.text_introduce);
			TextView addree = (TextView) tv.findViewById(R.id.address);
			TextView textPhone = (TextView) tv.findViewById(R.id.telephone);
			ImageView newline=(ImageView)tv.findViewById(R.id.newline);
			ImageView phone=(ImageView)tv.findViewById(R.id.telephone_icon);
			String phonenum = ((PoiInfo) items.get(position)).phoneNum;

			// The phone row and its icons appear only when the number is not null, not empty and
			// not the literal text "null".
			if (phonenum != null && !"".equals(phonenum)
					&& !phonenum.equals("null")) {
				textPhone.setVisibility(View.VISIBLE);
				newline.setVisibility(View.VISIBLE);
				phone.setVisibility(View.VISIBLE);
			} else {
				textPhone.setVisibility(View.GONE);
				newline.setVisibility(View.GONE);
				phone.setVisibility(View.GONE);
			}
			textView.setText(((PoiInfo) items.get(position)).name);
			addree.setText(((PoiInfo) items.get(position)).address);

			return tv;
		}
	}

	@Override
	public void onGetPoiDetailResult(PoiDetailResult arg0) {

	}

	@Override
	public void onGetPoiResult(PoiResult result) {
		// A page with fewer than 10 entries counts as the last one. For example, a capacity of 4
		// sets islastpage and removes the spinner content from the footer.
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
			// The no-data image appears only when the very first result is empty; empty later
			// pages leave the list as it is.
			if(curindex==0){
				loadingLayout.setVisibility(View.GONE);
				nodata.setVisibility(View.VISIBLE);
			}
		}
		adapter.items = listPoiInfo;
		initList();
		// From now on scrolling can trigger paging.
		curindex = 1;
	}

	@Override
	public void onGetSuggestionResult(SuggestionResult arg0) {

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// isLastRow is set when the last visible position reaches the total count, which includes
		// the footer. For example, 10 items plus the footer with first 3 and 8 visible gives 11 =
		// 11.
		lastItem = firstVisibleItem + visibleItemCount - 1;
		if ((firstVisibleItem + visibleItemCount == totalItemCount)
				&& (totalItemCount > 0)) {
			isLastRow = true;
		}
	}

	@Override
	public void onNewIntent(Intent intent) {
		// Card taps are ignored while a dialog is showing.
		if (alert != null && alert.isShowing()) {

		} else {
			Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
			// The tag is stored in AppState before readCardInfo is called.
			AppState.currentTag = tag;
			String s = apduFacade.readCardInfo();
			if (s.startsWith("读卡异常")) {
				// On a read error, the unsupported message is shown only when the tag supports
				// MifareClassic.
				if (tag != null) {
					MifareClassic mfc = MifareClassic.get(tag);
					if (mfc != null) {
						resultSupportView("提示", "此卡不支持");
					}

				}
			} else {
				// Card data comes back as cardNo&balance&type
				String[] array = s.split("&");
				// At least three fields are required; "A&B&C" gives card number A, balance B and
				// type C, and any extra fields are ignored.
				if (array.length > 2) {
					strCardNo = array[0];
					strBalance = array[1];
					strType = array[2];
					// The error prefix was already ruled out at the start; this check also rejects
					// it anywhere else in the reply.
					if (!s.contains("读卡异常")) {
						alertInit();
						AppState.cardNo = strCardNo;
						Intent intens = new Intent();
						intens.putExtra("cardNo", strCardNo);
						intens.putExtra("balance", strBalance);
						intens.putExtra("type", strType);
						intens.setClass(SearchSubwayResultActivity1.this,
								CardActivity.class);
						startActivity(intens);
					}
				}
			}
		}
	}
}
