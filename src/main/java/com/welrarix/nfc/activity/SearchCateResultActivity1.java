/*
 * Shows a Baidu map and a paged list of nearby POIs found with the fixed keyword "美食" around the
 * device's first location fix. onCreate initializes the SDK and views and starts location if the
 * network is up. The first fix in MyLocationListener issues searchButtonProcess at page 0. Each
 * onGetPoiResult then appends to listPoiInfo and refreshes PoiAdapter, and scrolling to the list's
 * end calls goToNextPage for the next page. Separately, onNewIntent reads an NFC card and opens
 * CardActivity with its number, balance and type.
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
 * Acts as its own listener for list scrolling (paging), POI search results and suggestion results;
 * the suggestion and POI-detail callbacks are empty.
 */
public class SearchCateResultActivity1 extends BaseActivity implements AbsListView.OnScrollListener, OnGetPoiSearchResultListener, OnGetSuggestionResultListener {

	/**
	 * Kept in a field so onDestroy can unregister the same instance it registered.
	 */
	public MyLocationListener mMyLocationListener;
	/**
	 * Raw list that accumulates PoiInfo objects from every loaded page; onGetPoiResult hands this
	 * same list to the adapter.
	 */
	List listPoiInfo = null;
	PoiAdapter adapter;
	/**
	 * MapView 是地图主控件
	 */
	private MapView mMapView = null;

	/**
	 * 当前搜索中心点
	 */
	LatLng latLng;

	/**
	 * Reset to true in initViews and cleared by the first location fix, so the initial search and
	 * map move happen once per activity.
	 */
	private volatile boolean isFristLocation = true;
	MyLocationConfiguration.LocationMode mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;

	LocationClient mLocationClient;
	BaiduMap mBaiduMap;
	float mCurrentAccracy;
	double mCurrentLantitude;
	double mCurrentLongitude;
	Button telephone;
	int mXDirection;
	
	private static final String TAG = "SearchCateResultActivity1";

	/**
	 * Poi搜索
	 */
	private PoiSearch mPoiSearch = null;

	/**
	 * 当前页，默认0，0代表第一页，1代表第二页，以此类推
	 */
	private int load_Index = 0;

	/**
	 * Poi建议搜索
	 */
	private SuggestionSearch mSuggestionSearch = null;

	private int lastItem = 0;

	private Context mContext;

	private Intent intent;
	private ProgressBar progressBar;
	ProgressDialog dialog;

	// 方向传感器的监听器
	private MyOrientationListener myOrientationListener;

	/**
	 * Wrap-content params, used for the progress bar and for placing the footer row inside
	 * loadingLayout.
	 */
	private android.widget.LinearLayout.LayoutParams WClayoutParams = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.WRAP_CONTENT,
			LinearLayout.LayoutParams.WRAP_CONTENT);
	/**
	 * Fill-parent params, used for the "加载中..." text beside the progress bar.
	 */
	private android.widget.LinearLayout.LayoutParams FFlayoutParams = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.FILL_PARENT,
			LinearLayout.LayoutParams.FILL_PARENT);
	ListView listView;
	LinearLayout loadingLayout;
	ImageView nodata;

	/**
	 * Set once a result page comes back with fewer than 10 entries.
	 */
	boolean islastpage = false;

	boolean biaoji = false;

	/**
	 * Becomes true after the first non-null location is handled; from then on every periodic
	 * location callback is ignored.
	 */
	boolean biaoji1 = false;

	public int listnum = 0;

	int aa = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature and SDKInitializer.initialize must both run before setContentView,
		// because the layout inflates a Baidu MapView.
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		SDKInitializer.initialize(getApplicationContext());
		// curindex 0 means no result page has arrived yet; it gates the "no data" image and
		// scroll-driven paging.
		curindex = 0;
		setContentView(R.layout.search_around_result_list);
		biaoji = false;
		this.mContext = this;
		islastpage = false;
		listPoiInfo = new ArrayList<>();
		initViews();
		// 初始化搜索模块，注册事件监听
		mPoiSearch = PoiSearch.newInstance();
		mPoiSearch.setOnGetPoiSearchResultListener(this);
		// 初始化建议搜索模块，注册建议搜索事件监听
		mSuggestionSearch = SuggestionSearch.newInstance();
		mSuggestionSearch.setOnGetSuggestionResultListener(this);

		// Builds loadingLayout, which must exist before addFooterView below uses it.
		upload();

		listView = (ListView) findViewById(R.id.myCatePoiList);
		// The footer is added before setAdapter, the order older ListView versions require. It
		// counts toward totalItemCount in onScroll.
		listView.addFooterView(loadingLayout);
		registerForContextMenu(listView);
		listView.setOnScrollListener(this);
		// The constructor does not keep the passed list; items starts empty and is replaced with
		// listPoiInfo in onGetPoiResult.
		adapter = new PoiAdapter(SearchCateResultActivity1.this, listPoiInfo);
		listView.setAdapter(adapter);

		listView.setOnItemClickListener(new SearchCatePhoneClickListener(SearchCateResultActivity1.this));

	}

	/**
	 * Adapter over PoiInfo items. getCount re-reads items.size(), so reassigning items plus
	 * notifyDataSetChanged is enough to show new pages.
	 */
	final class PoiAdapter extends BaseAdapter {
		public PoiAdapter(Context context, List list) {
			this.context = context;
			items = new ArrayList();
			inflater = LayoutInflater.from(context);
			count = list.size();
		}

		private android.view.LayoutInflater inflater;

		public List items = null;

		int count = 0;

		public final int getCount() {
			count = items.size();
			return items.size();
		}

		private Context context;

		public final Object getItem(int position) {
			return items.get(position);
		}

		public final long getItemId(int position) {
			return position;
		}

		/**
		 * Reuses the recycled row view when given one. The phone row (text, divider and icon) is
		 * shown only when phoneNum is non-null, non-empty and not the literal text "null". For
		 * example, "null" hides all three views just like a null value.
		 */
		public final View getView(int position, View view, ViewGroup viewgroup) {

			if (view == null) {
				view = LayoutInflater.from(context).inflate(
						R.layout.search_adapter, null);
			}
			TextView title = (TextView) view.findViewById(R.id.text_introduce);
			TextView address = (TextView) view.findViewById(R.id.address);
			TextView telephone1 = (TextView) view.findViewById(R.id.telephone);
			ImageView newlineiv = (ImageView) view.findViewById(R.id.newline);
			ImageView telephone_icon = (ImageView) view
					.findViewById(R.id.telephone_icon);
			String phone=((PoiInfo)items.get(position)).phoneNum; 
			if(phone !=null&&!"".equals(phone)&&!phone.equals("null")){
				telephone1.setVisibility(View.VISIBLE);
				newlineiv.setVisibility(View.VISIBLE);
				telephone_icon.setVisibility(View.VISIBLE);
			}else{
				telephone1.setVisibility(View.GONE);
				newlineiv.setVisibility(View.GONE);
				telephone_icon.setVisibility(View.GONE);
			}
			title.setText(((PoiInfo)items.get(position)).name);
			address.setText(((PoiInfo)items.get(position)).address);
			return view;

		}
	}

	/**
	 * 初始化viewer
	 * 
	 * Activity的View由此方法初始化
	 */
	public void initViews() {
		// Reset here so the first fix after creation triggers the search.
		isFristLocation = true;
		mMapView = (MapView) this.findViewById(R.id.bmapView);
		mBaiduMap = mMapView.getMap();

		/**
		 * 初始化定位 用于定位自己的当前位置
		 */
		initMyLocation();

		/**
		 * 初始化方向监听 用于监听手机方向并转动地图方向
		 */
		initOritationListener();

		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(new SearchCateFinishListener(SearchCateResultActivity1.this));
		search_title = (TextView) findViewById(R.id.search_title);
		search_title.setText("美食");
		telephone = (Button) findViewById(R.id.telephone);
		newline = (ImageView) findViewById(R.id.newline);
		nodata = (ImageView) findViewById(R.id.nodata_text);

		network = (LinearLayout) findViewById(R.id.net_dropdown1);
		// Without a network the banner is shown and the location client is not started, so no fix
		// arrives and no search is issued from here.
		if (!isNetState()) {
			network.setVisibility(View.VISIBLE);
		} else {
			network.setVisibility(View.GONE);
			// 开启定位图层
			mBaiduMap.setMyLocationEnabled(true);
			// Guarded so a client already running is not started a second time.
			if (!mLocationClient.isStarted())
				mLocationClient.start();
		}

		network.setOnClickListener(new SearchCateNetworkListener(SearchCateResultActivity1.this));

	}

	LinearLayout network;
	ImageView back;
	TextView search_title;
	ImageView newline;

	/**
	 * Advances the page index, e.g. from 0 to 1, and repeats the search around the stored latLng.
	 * It relies on a previous search having set latLng.
	 */
	public void goToNextPage(View view) {
		load_Index++;
		searchButtonProcess(latLng, null);
	}

	/**
	 * 手动触发搜索
	 * 
	 * @param latLng 搜索中心点
	 */
	public LatLng searchButtonProcess(LatLng latLng, View view) {
		// The search is asynchronous; results come back through onGetPoiResult. The center is
		// stored so later pages query the same point.
		mPoiSearch.searchNearby(new PoiNearbySearchOption().location(latLng)
				.keyword("美食").pageNum(load_Index).radius(1500));
		this.latLng = latLng;
		return this.latLng;
	}

	/**
	 * Merges one page of results into the shared list and refreshes the list view.
	 */
	public void onGetPoiResult(PoiResult result) {

		// A page with fewer than 10 entries is taken as the last one. For example, 7 results set
		// islastpage and remove the spinner row, leaving loadingLayout as an empty footer.
		currentPageCapacity = result.getCurrentPageCapacity();
		if (currentPageCapacity < 10) {
			islastpage = true;
			loadingLayout.removeView(layout);
		}

		// A null POI list on the very first page (curindex 0) hides the footer and shows the "no
		// data" image. On later pages it just adds nothing.
		if (result.getAllPoi() == null) {
			if (curindex == 0) {
				loadingLayout.setVisibility(View.GONE);
				nodata.setVisibility(View.VISIBLE);
			}
		} else {
			for (int i = 0; i < result.getAllPoi().size(); i++) {
				listPoiInfo.add(result.getAllPoi().get(i));
			}
		}
		// From here the adapter and the activity share one list, so later pages only need the
		// notify in initList.
		adapter.items = listPoiInfo;
		initList();
		// Enables scroll-triggered paging now that a first page has arrived.
		curindex = 1;
	}

	int currentPageCapacity = 0;

	public void initList() {
		adapter.notifyDataSetChanged();
	}

	@Override
	public boolean isNetState() {
		boolean netstat = false;
		try {
			netstat = ((ConnectivityManager) this
					.getSystemService(CONNECTIVITY_SERVICE))
					.getActiveNetworkInfo().isAvailable();
		} catch (Exception e) {
			netstat = false;
		}
		return netstat;
	}

	AlertDialog alert;

	@Override
	protected void resultSupportView(String title, String content) {
		LayoutInflater inflater = (LayoutInflater) SearchCateResultActivity1.this
				.getSystemService(LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.alert_one_btn_support, null);
		TextView text = (TextView) view.findViewById(R.id.alert_one_text);
		TextView title_tv = (TextView) view.findViewById(R.id.title);
		title_tv.setText(title);
		title_tv.getPaint().setFakeBoldText(true); // 加粗
		text.setGravity(Gravity.CENTER_HORIZONTAL);
		text.setText(content);
		alertInit();
		alert = new AlertDialog.Builder(SearchCateResultActivity1.this).create();
		alert.show();
		alert.getWindow().setContentView(view);
		Window window = alert.getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		// 调整窗口高度
		params.height = (int) (AppState.screenHeight * 0.3);
		// 调整窗口宽度
		params.width = (int) (AppState.screenWidth * 0.9);
		window.setAttributes(params);
		Button confirm = (Button) view.findViewById(R.id.alert_one_confirm);
		confirm.setOnClickListener(new SearchCateAlertDismissListener(SearchCateResultActivity1.this));
	}

	@Override
	public void alertInit() {
		if (alert != null) {
			alert.dismiss();
		}
	}

	LinearLayout layout;

	/**
	 * Builds the list footer as a centered horizontal row (orientation 0) with a spinner and text.
	 * The inner row is kept in layout so onGetPoiResult can remove it on the last page.
	 */
	public void upload() {
		// 这个加载页面由一个进度条和一个textview组成
		layout = new LinearLayout(this);
		layout.setOrientation(0);
		progressBar = new ProgressBar(this);
		progressBar.setPadding(0, 0, 15, 0);
		layout.addView(progressBar, WClayoutParams);
		TextView loadingText = new TextView(this);
		loadingText.setText("加载中...");
		loadingText.setGravity(Gravity.CENTER_VERTICAL);
		layout.addView(loadingText, FFlayoutParams);
		layout.setGravity(Gravity.CENTER);

		loadingLayout = new LinearLayout(this);
		loadingLayout.addView(layout, WClayoutParams);
		loadingLayout.setGravity(Gravity.CENTER);
	}

	public int curindex = 0;

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		lastItem = firstVisibleItem + visibleItemCount - 1;
		// Marks the end as reached when the last visible position is the last item, footer
		// included. For example, first 5 plus 6 visible against a total of 11 sets isLastRow.
		if ((firstVisibleItem + visibleItemCount) == totalItemCount
				&& totalItemCount > 0) {
			isLastRow = true;
		}
	}

	public int selIndex = 0;

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// The three scroll states together cover every state change, so any change after reaching
		// the end loads the next page, as long as the first page has arrived. Clearing isLastRow
		// means onScroll must see the end again before the next request.
		if (curindex != 0
				&& ((isLastRow && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) || (isLastRow && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) || (isLastRow && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE))) {
			goToNextPage(mMapView);
			adapter.notifyDataSetChanged();
			isLastRow = false;
		}
	}

	boolean isLastRow = false;

	/**
	 * Shows a dialog with the given number. The button with id cancel, labeled "取消", gets the hide
	 * listener; the one with id confirm, labeled "呼叫", gets the call listener with the number.
	 */
	public void telServiceView(String kehu) {
		LayoutInflater inflater = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.alert_two_btn, null);
		TextView text = (TextView) view.findViewById(R.id.text1);
		text.setText("电话：" + kehu);
		TextView title_tv = (TextView) view.findViewById(R.id.title);
		title_tv.setText("联系客服");
		title_tv.getPaint().setFakeBoldText(true); // 加粗
		text.setGravity(Gravity.CENTER_HORIZONTAL);
		alertInit();
		alert = new AlertDialog.Builder(this).create();
		alert.show();
		alert.getWindow().setContentView(view);
		Window window = alert.getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		// 调整窗口高度
		params.height = (int) (AppState.screenHeight * 0.3);
		// 调整窗口宽度
		params.width = (int) (AppState.screenWidth * 0.9);
		window.setAttributes(params);
		final String phone_num = kehu;
		Button call = (Button) view.findViewById(R.id.cancel);
		call.setText("取消");
		call.setOnClickListener(new SearchCateAlertHideListener(SearchCateResultActivity1.this));
		Button cancel = (Button) view.findViewById(R.id.confirm);
		cancel.setText("呼叫");
		cancel.setOnClickListener(new SearchCateCallListener(SearchCateResultActivity1.this, phone_num));

	}

	/**
	 * Receives periodic location updates from the client set up in initMyLocation.
	 */
	public final class MyLocationListener implements BDLocationListener {
		@Override
		public final void onReceiveLocation(BDLocation location) {
			// map view 销毁后不在处理新接收的位置

			if (!biaoji1) {
			// After onDestroy sets mMapView to null, late callbacks return here.
			if (location == null || mMapView == null) {
				return;
			}

			// Accuracy comes from the fix radius; the marker's direction is taken from
			// mXDirection.
			MyLocationData locData = new MyLocationData.Builder()
					.accuracy(location.getRadius())
					// 此处设置开发者获取到的方向信息，顺时针0-360
					.direction(mXDirection).latitude(location.getLatitude())
					.longitude(location.getLongitude()).build();
			mCurrentAccracy = location.getRadius();

			// 设置定位数据
			mBaiduMap.setMyLocationData(locData);
			mCurrentLantitude = locData.latitude;
			mCurrentLongitude = locData.longitude;

			// 设置自定义图标
			BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory
					.fromResource(R.drawable.navi_map_gps_locked);
			MyLocationConfiguration config = new MyLocationConfiguration(
					mCurrentMode, true, bitmapDescriptor);

			mBaiduMap.setMyLocationConfigeration(config);

			// 第一次定位时，以当前位置搜索并移动地图
			if (isFristLocation) {
				isFristLocation = false;
				LatLng lll = new LatLng(location.getLatitude(), location.getLongitude());
				MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(lll);
								
				searchButtonProcess(lll, mMapView);
				mBaiduMap.animateMapStatus(u);
			}
		
			// Pans again to the stored coordinates; latitude is reassigned with the same value it
			// already held.
			LatLng result = center2myLoc();
			mCurrentLantitude = result.latitude;

			// Set last, so a null location or map does not consume the one handled fix.
			biaoji1 = true;
			
			}
			
		}
		
	}

	/**
	 * 定位到自己的位置
	 */
	private LatLng center2myLoc() {
		// Builds a LatLng from the last stored coordinates and animates the map to it.
		LatLng ll = new LatLng(mCurrentLantitude,mCurrentLongitude);
		MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
		mBaiduMap.animateMapStatus(u);
		return ll;
	}

	/**
	 * 初始化定位
	 */
	private void initMyLocation() {
		// 定位初始化
		mLocationClient = new LocationClient(this);
		// The listener is registered before any start call, so the first callback is not missed.
		mMyLocationListener = new MyLocationListener();
		mLocationClient.registerLocationListener(mMyLocationListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		// Requests a fix every 1000 ms; bd09ll gives coordinates in the map's own system.
		option.setScanSpan(1000);
		mLocationClient.setLocOption(option);
	}

	/**
	 * 初始化方向传感器
	 */
	private void initOritationListener() {
		myOrientationListener = new MyOrientationListener(
				getApplicationContext());
		myOrientationListener
				.setOnOrientationListener(new SearchCateOrientationListener(this));
	}

	@Override
	protected void onDestroy() {
		// 退出时停止定位并释放地图和搜索
		mLocationClient.unRegisterLocationListener(mMyLocationListener);
		mLocationClient.stop();
		mBaiduMap.setMyLocationEnabled(false);
		mMapView.onDestroy();
		mMapView = null;
		mPoiSearch.destroy();
		mSuggestionSearch.destroy();
		super.onDestroy();
	}

	/**
	 * 获取 Suggestion 返回的结果
	 */
	public void onGetSuggestionResult(SuggestionResult arg0) {

	}

	/**
	 * 获取 Poi 详情的结果
	 */
	public void onGetPoiDetailResult(PoiDetailResult result) {
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Returns false, reporting every message as not handled.
		return false;
	}

	@Override
	public void onNewIntent(Intent intent) {
		Tag tag = null;
		// Card reads are skipped while a dialog is showing. The tag is stored in
		// AppState.currentTag before apduFacade.readCardInfo() is called.
		if (alert == null || !alert.isShowing()) {
			tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
			AppState.currentTag = tag;
			String result = apduFacade.readCardInfo();
			// On a read error the "not supported" dialog appears only for tags that
			// MifareClassic.get recognizes; other failures return silently.
			if (result.startsWith("读卡异常")) {
				if (tag != null) {
					if (MifareClassic.get(tag) != null) {
						resultSupportView("提示", "此卡不支持");
					}
				}
				return;
			}
			// A successful result needs at least three "&"-separated fields: card number, balance
			// and type, in that order.
			String[] cardInfo = result.split("&");
			if (cardInfo.length > 2) {
				strCardNo = cardInfo[0];
				strBalance = cardInfo[1];
				strType = cardInfo[2];
				// Rejects results carrying the error marker anywhere, not only at the start as
				// checked above.
				if (!result.contains("读卡异常")) {
					alertInit();
					AppState.cardNo = strCardNo;
					Intent intent1 = new Intent();
					intent1.putExtra("cardNo", strCardNo);
					intent1.putExtra("balance", strBalance);
					intent1.putExtra("type", strType);
					intent1.setClass(SearchCateResultActivity1.this, CardActivity.class);
					startActivity(intent1);
				}
			}
		}
	}

}
