/*
 * Shows a paged list of travel-card orders. loadOrders sends a type 0315 request carrying the page
 * index, page size, date range and query type. handleMessage receives the parsed reply as the
 * shared AppState handler's callback. A type 0316 reply appends each OrderRecord to orderRows as
 * one comma-joined line and to the member lists, then rebuilds ReferAdapter over orderRows.
 * Pull-to-load calls onRefresh, which moves to the next page only after a full page has come back,
 * tracked by pageIndex and lastPageIndex. reload resets paging and looks up the list views, so it
 * must run after setContentView, and a type 0203 reply opens the red packet dialog.
 */
package com.welrarix.nfc.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

public class TravelCardReferActivityNext extends BaseActivity implements Handler.Callback,ReferListView.RefreshListener{
	private final String pageTitle = "旅游卡订单记录";
	/**
	 * One comma-joined line per order, with fields in the order name, id, order code, time, type
	 * and amount; it grows across pages and is the adapter's data.
	 */
	private ArrayList orderRows = new ArrayList();
	
	/**
	 * Holds only the OrderRecord list from the latest reply, so its size tells whether that page
	 * was full.
	 */
	private ArrayList members = new ArrayList();
	/**
	 * Parallel lists, each appended once per record in the same order as orderRows; of these,
	 * reload clears only memberNames.
	 */
	private ArrayList memberNames = new ArrayList();
	private ArrayList memberCodes = new ArrayList();
	ArrayList memberPhones = new ArrayList();
	private ArrayList memberTimes = new ArrayList();
	ArrayList memberStates = new ArrayList();
	private ArrayList memberAmounts = new ArrayList();
	private ArrayList memberTypes = new ArrayList();
	ArrayList memberDates = new ArrayList();
	private ArrayList memberRemarks = new ArrayList();
	private ArrayList memberIds = new ArrayList();
	ArrayList memberExtras = new ArrayList();
	private String totalPage;
	private String currentPage;
	private NetworkTask requestTask;
	
	private AlertDialog alertDialog;
	private TextView transactionTypeText;
	private TextView orderCodeText;
	private TextView validDateText;
	private ImageView noReferView;
	
	public static LinearLayout netDropdown;
	private ImageView backView;
	private TextView titleText;
	
	private ReferListView referList;
	/**
	 * Page to request next; it starts at 1 and only onRefresh advances it.
	 */
	private int pageIndex = 1;//page
	/**
	 * Compared with pageIndex in onRefresh so a new page is requested only after the previous one
	 * came back full.
	 */
	private int lastPageIndex = 1;
	private int pageSize = 10;
	ReferAdapter adapter;
	RedPacketDialog redPacketDialog;
	private String dateRange = "MonthNearly";
	private String queryType = "2";
	private int cursor = 0;
	boolean loading = true;
	private String keyword="";
	/**
	 * Upper bound on pageIndex: once pageIndex reaches 10, onRefresh reports no more data.
	 */
	int pageLimit = 10;
	private boolean redPacketShown = false;
	String pageCode = "9";
	
	Button toRedPacketListButton;
	Button dialogBackButton;
	
	/**
	 * Only hides the banner when online; the request is still sent when offline. Arguments go as
	 * page index, page size, date range and query type, so the first load sends 1, 10, MonthNearly
	 * and 2.
	 */
	private void loadOrders(){
		if (isNetState()){
			netDropdown.setVisibility(View.GONE);
		}
		
		// Points the shared activity reference back at this screen, after reload had set it to the
		// parent.
		AppState.currentActivity = this;
		
		noReferView.setVisibility(View.GONE);
		
		requestTask = new NetworkTask("0315", (byte) 0);
		requestTask.execute(new String[]{this.pageIndex+"",this.pageSize+"",this.dateRange,this.queryType});
	}

	public final class ReferAdapter extends BaseAdapter{
		private LayoutInflater inflater = null;
		ArrayList items = null;
		
		public ReferAdapter(Context context, ArrayList items){
			this.inflater = LayoutInflater.from(context);
			this.items = items;
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates a fresh row on every call, ignoring convertView, and stores the text views
			// in the activity's fields, which end up pointing at the last row built.
			View refer = inflater.inflate(R.layout.travelrecorditem, null);
			orderCodeText = (TextView)refer.findViewById(R.id.ordercode);

			validDateText = (TextView)refer.findViewById(R.id.valid_date);
			transactionTypeText = (TextView)refer.findViewById(R.id.transactionType);
			
			// Splits the row built in handleMessage: index 2 is the order code and index 5 the
			// amount, e.g. "n,7,A100,10:00,1,50" shows A100 and 50元; these indexes hold only while
			// no field contains a comma.
			String member[] = ((String)items.get(position)).split(",");
		
			orderCodeText.setText(member[2]);
			// The date comes from memberDates at the same position rather than from the row
			// string.
			validDateText.setText((String) memberDates.get(position));
			transactionTypeText.setText(member[5]+"元");
			
			return refer;
		}
	}

	@Override
	public void onRefresh() {
		
		// Trace: after one full page, lastPageIndex is 2 and pageIndex is 1, so page 2 is
		// requested; if page 2 returns fewer than 10 rows, lastPageIndex stays 2 and the next pull
		// shows no more data.
		if (pageIndex < pageLimit){
			if (lastPageIndex !=pageIndex){
				pageIndex++;
				loadOrders();
				// The loading dialog is shared through AppState and may be absent.
				if (AppState.loadingDialog!=null)
					AppState.loadingDialog.show();
			}else{
				referList.showNoMoreData();
			}
		}else{
			referList.showNoMoreData();
		}
	}

	@Override
	public void alertInit() {
		// Only acts when a dialog exists.
		if (alertDialog != null){
			alertDialog.hide();
			alertDialog.dismiss();
		}
	}
	
	public final void reload(){
		// Resets paging and the row list so the next reply starts a new list.
		pageIndex = 1;
		lastPageIndex = 1;
		
		this.memberNames.clear();
		this.orderRows.clear();
		
		AppState.currentActivity = this.getParent();
		// Makes this activity the callback of the shared handler; this is set before loadOrders
		// starts the request.
		AppState.handler = new Handler(this);
		
		this.noReferView = (ImageView)this.findViewById(R.id.no_refer);
		this.referList = (ReferListView)this.findViewById(R.id.ref_content);
		// The list stays hidden until a reply arrives, when handleMessage shows it again.
		referList.showNoMoreData();
		referList.setVisibility(View.GONE);
		this.referList.setOnItemClickListener(new ReferItemClickListener(this));
		this.loadOrders();
	}

	@Override
	public boolean handleMessage(Message msg) {
		if(msg != null){
			String msgStr = msg.getData().getString("msg");
			HashMap orderList = new HashMap();
			orderList = NetworkTask.parseResponse(msgStr);
			// Dispatches on the reply type; type 0316 carries a page of orders.
			if (orderList.get("type").equals("0316")){
				this.totalPage = String.valueOf(orderList.get("totalPage"));
				this.currentPage = String.valueOf(orderList.get("currentPage"));
				this.members = (ArrayList)orderList.get("members");
				for (int i = 0;i<this.members.size();i++){
					OrderRecord record = (OrderRecord)this.members.get(i);
					String buyerName = record.getBuyerName();
					String orderCode = record.getOrderCode();
					String phone = record.getPhone();
					String buyerTime = record.getBuyerTime();
					String buyerState = record.getBuyerState();
					String buyerAmount = record.getBuyerAmount();
					String buyerType = record.getBuyerType();
					String buyerDate = record.getBuyerDate();
					String buyerRemark = record.getBuyerRemark();
					String buyerId = record.getBuyerId();
					// The field order here fixes the indexes that getView reads.
					this.orderRows.add(buyerName+","+buyerId+","+orderCode+","+buyerTime+","+buyerType+","+buyerAmount);
					this.memberNames.add(buyerName);
					this.memberCodes.add(orderCode);
					this.memberPhones.add(phone);
					this.memberTimes.add(buyerTime);
					this.memberStates.add(buyerState);
					this.memberAmounts.add(buyerAmount);
					this.memberTypes.add(buyerType);
					this.memberDates.add(buyerDate);
					this.memberRemarks.add(buyerRemark);
					this.memberIds.add(buyerId);
					this.memberExtras.add(record.getNewCardNum());
				}
				this.referList.setVisibility(View.VISIBLE);
				// Three outcomes: no rows at all shows the empty image; a page shorter than
				// pageSize is treated as the last page; a full page enables pull-to-load and
				// advances lastPageIndex.
				if (this.orderRows.size() <=0){
					adapter=new ReferAdapter(this, this.orderRows);
					this.referList.setAdapter(adapter);
					this.referList.showNoMoreData();
					this.noReferView.setVisibility(View.VISIBLE);
				}else if (this.members.size() < this.pageSize){
					adapter=new ReferAdapter(this, this.orderRows);
					this.referList.setAdapter(adapter);
					this.referList.showNoMoreData();
					this.referList.setSelection(referList.getFirstPosition());
				}else{
					adapter=new ReferAdapter(this, this.orderRows);
					this.referList.setAdapter(adapter);
					this.referList.stopRefresh();
					this.referList.setRefreshListener(this);
					this.referList.resetFooter();
					adapter.notifyDataSetChanged();
					this.referList.setSelection(referList.getFirstPosition());
					// Records that page pageIndex came back full, so onRefresh may ask for the
					// next one.
					lastPageIndex++;
				}
			}else if (orderList.get("type").equals("0203")){
				ArrayList redPackList = (ArrayList)orderList.get("redpacketlist");
				// Shows the dialog only for a non-empty list and clears the shared check flag.
				if (redPackList.size() > 0){
					redPacketShown = true;
					AppState.checkRedPacket = false;
					redPacketDialog.show();
				}
			}else{
				// The failure text in the raw message shows both the empty image and the network
				// banner; every other reply type ends with no-more-data on the list.
				if (msgStr.contains("请求失败")){
					loading = false;
					this.noReferView.setVisibility(View.VISIBLE);
					this.netDropdown.setVisibility(View.VISIBLE);
				}else if (orderList.get("errorMsg") !=null){
					orderList.get("errorMsg").equals("");
				}
				this.referList.showNoMoreData();
			}
		}
		// Returns false, so the message is reported as not handled here.
		return false;
	}
	
	@Override
	public boolean isNetState(){
		// getActiveNetworkInfo returns null when there is no default network; the resulting
		// exception is caught and reported as offline, and any network type counts as online.
		ConnectivityManager con=(ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
		boolean wifi=false;
		try{
			wifi=con.getActiveNetworkInfo().isAvailable();
		}catch (Exception e) {
			wifi=false;
		}
		return wifi;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.travelordersnewxt);
		
		titleText = (TextView)this.findViewById(R.id.title);
		titleText.setText("订单记录");
		
		netDropdown = (LinearLayout)this.findViewById(R.id.net_dropdown);
		// Shows the banner when offline; the same check repeats after the back button is wired.
		if (!isNetState()){
			netDropdown.setVisibility(View.VISIBLE);
		}
		// An empty token means no signed-in user, so isNeedLogon is called with the page title.
		if (AppState.token.equals("")){
			//用户未登录,转向登录页面
			isNeedLogon("旅游卡订单记录");
		}
		this.backView = (ImageView) this.findViewById(R.id.back);
	    backView.setOnClickListener(new TravelNextBackClickListener(this));
	    if (!isNetState()){
			netDropdown.setVisibility(View.VISIBLE);
		}
	    netDropdown.setOnClickListener(new TravelNextNetDropdownClickListener(this));
	    
	    redPacketShown = false;

	    // The dialog's buttons are looked up right after it is built, before any 0203 reply can
	    // show it.
	    this.redPacketDialog = new RedPacketDialog(this);
		
	    this.toRedPacketListButton = (Button) this.redPacketDialog.findViewById(R.id.toredpacklist);
		this.toRedPacketListButton.setOnClickListener(new RedPacketListClickListener(TravelCardReferActivityNext.this));

		this.dialogBackButton = (Button) this.redPacketDialog.findViewById(R.id.dialogback);
		this.dialogBackButton.setOnClickListener(new DialogBackClickListener(TravelCardReferActivityNext.this));
		
	    // reload runs last, once all views and the dialog exist; the flag set next keeps onResume
	    // from reloading a second time.
	    reload();
	    AppState.referPageFlag = 1;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		alertInit();
		this.finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		//屏蔽系统Button事件
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		//还原Button事件，就直接finish当前窗体
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Calls onDestroy directly, which dismisses the alert and finishes the activity.
			onDestroy();
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads only when the shared flag is not 1.
		if (AppState.referPageFlag != 1)
			reload();
	}
}
