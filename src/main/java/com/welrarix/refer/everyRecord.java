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
import com.welrarix.nfc.util.PrefsStore;
import com.welrarix.upgrade.UpgradeChecker;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 我的充值记录
 * 
 */
public class everyRecord extends BaseActivity implements Handler.Callback, ReferListView.RefreshListener{
	/**
	 * Page title handed to isNeedLogon in onCreate.
	 */
	private final String title = "充值记录";
	/** The net dropdown. */
	public static LinearLayout netDropdown;
	String selectedType = "0";
	/**
	 * Parallel to displayItems: entry i holds the id and state of row i, and RecordAdapter reads
	 * memberTypes by row position.
	 */
	ArrayList memberIds = new ArrayList();
	ArrayList memberTypes = new ArrayList();
	private ReferListView referList;
	private ImageView closeButton, noReferImage;
	AlertDialog alertDialog;
	NetworkTask requestTask;
	RecordAdapter adapter;
	TextView typeView;
	/**
	 * Each entry is one row joined by commas in the order card number, date, type name, signed
	 * amount, state; RecordAdapter splits it back on commas.
	 */
	private ArrayList displayItems = new ArrayList();

	/**
	 * Reassigned on every RecordAdapter.getView call, so these hold only the views of the last row
	 * built.
	 */
	private TextView memberCardView;
	private TextView pointsView;
	private TextView dateView;

	private  ArrayList memberList = new ArrayList();
	/**
	 * pageNo is the last page requested; lastPage grows by one each time a full page arrives, so
	 * onRefresh fetches again only while the two differ.
	 */
	private int pageNo=1,lastPage=1;
	/**
	 * Rows asked for per request; a reply with fewer members than this is treated as the last
	 * page.
	 */
	private int pageSize=10;
	/**
	 * queryType and queryRange are sent unchanged as the last two parameters of every record
	 * request.
	 */
	private String queryType="MonthNearly";
	private int offset = 0;
	boolean hasData = true;//判断是否有数据
	private String queryRange = "4";

	RedPacketDialog redPacketDialog ;
	Button toRedPacketListButton ;
	Button dialogBackButton ;
	PrefsStore stringHelper;
	/**
	 * Cap on pageNo: once pageNo reaches it, onRefresh shows the load-failed footer instead of
	 * fetching.
	 */
	int pageLimit=10;
	private String mobileNumber = "";
	
	private boolean redPacketShown = false;  //红包页面是否显示
	
	/**
	 * 请求充值记录
	 */
	private void requestRecords(){
		// Only hides the offline banner when the network is up; the request below is sent either
		// way.
		if (isNetState()) {
			netDropdown.setVisibility(View.GONE);
		}
		AppState.currentActivity = everyRecord.this;
		noReferImage.setVisibility(View.GONE);
		requestTask = new NetworkTask("0166", (byte)0);
		// pageNo and pageSize go out as strings, followed by queryType and queryRange.
		requestTask.execute(new String[]{"",pageNo+"",pageSize+"",queryType,queryRange});
	}
	
	/**
	 * 查询红包列表.
	 */
	private void requestRedPacketList(){
		requestTask = new NetworkTask("0202", (byte)0);
		UpgradeChecker upgradeChecker = new UpgradeChecker();
		// The key from UpgradeChecker goes out as the fourth parameter after three fixed values.
		String key=upgradeChecker.getKey(); 
		requestTask.execute(new String[]{"1","2","get",key});
	}
	
	@Override
	public final void onRefresh(){
		// Example: after a full first page lastPage is 2 and pageNo 1, so page 2 is fetched; if
		// page 2 comes back short, lastPage stays 2 and the next pull shows no-more-data. Once
		// pageNo reaches pageLimit (10), the load-failed footer is shown instead.
		if(pageNo<pageLimit){
			if(lastPage!=pageNo){
				pageNo++;
				requestRecords();
				// The loading dialog is shared through AppState and may not exist, hence the null
				// check.
				if(AppState.loadingDialog!=null){
					AppState.loadingDialog.show();
				}
			}else{
				referList.showNoMoreData();
			}
		}else{
			referList.showLoadFailed();
		}
	}

	@Override
	public void alertInit(){
		// Does nothing before any dialog exists; the field is not cleared afterwards, so it still
		// refers to the closed dialog.
		if(alertDialog!=null){
			alertDialog.hide();
			alertDialog.dismiss();
		}
	}
	
	public final void reload(){
		pageNo=1;
		lastPage=1;
		memberIds.clear();
		memberTypes.clear();
		displayItems.clear();
		// currentActivity is set to the parent here, and requestRecords then sets it to this
		// activity.
		AppState.currentActivity = getParent();
		// Replies handled through AppState.handler now reach handleMessage on this thread's
		// Looper.
		AppState.handler = new Handler(this);
		noReferImage = (ImageView) findViewById(R.id.no_refer);
		referList = ((ReferListView) findViewById(R.id.ref_content));
		// The list stays hidden with a no-more-data footer until a list reply makes it visible.
		referList.showNoMoreData();
		referList.setVisibility(View.GONE);
		referList.setOnItemClickListener(new RecordItemClickListener(this));
		requestRecords();
	}

	@Override
	public boolean handleMessage(Message msg){
		// Null messages are skipped; otherwise the reply string stored under key msg is parsed and
		// its type entry picks the branch.
		if (msg != null){
			final String msgStr = msg.getData().getString("msg");
			HashMap hashMap = new HashMap();
			hashMap = NetworkTask.parseResponse(msgStr);
			// The type entry is read without a null check, so every parsed reply must carry one.
			if (hashMap.get("type").equals("0167")){
				// memberList holds only this reply's members; its size decides below whether the
				// page was full.
				memberList = (ArrayList) hashMap.get("members");
				for (int i = 0; i < memberList.size(); i++)
				{
					// Each part except state keeps a trailing comma, so plain concatenation yields
					// the comma-separated row.
					String memberCard = ((MemberRecord) memberList.get(i)).getTypeName()+ ",";
					String publishTime = ((MemberRecord) memberList.get(i)).getAmount() + ",";
					String leftPoints = ((MemberRecord) memberList.get(i)).getDate() + ",";
					String chargeAmount = ((MemberRecord) memberList.get(i)).getCardNo() + ",";
					String state = ((MemberRecord) memberList.get(i)).getState();
					String netStatus = "";
					
					// 状态1前缀"+"，状态2前缀"-"
					switch (Integer.parseInt(state)) {
					case 1:
						netStatus = netStatus + "+";
						break;
					case 2:
						netStatus = netStatus + "-";
						break;
					default:
						netStatus = netStatus + publishTime;
						break;
					}
					
					// Example: state 1, amount 50, card C1, date D and type T give netStatus
					// "+50," and the row "C1,D,T,+50,1".
					netStatus = netStatus + publishTime;
					if(!"2".equals(state)){
						//只显示状态不为2的记录.
						displayItems.add(chargeAmount + leftPoints + memberCard+ netStatus +state);
						// Added together with the row, keeping memberTypes and memberIds aligned
						// with displayItems by index.
						memberTypes.add(state);
						memberIds.add(((MemberRecord) memberList.get(i)).getId());
					}
				}					

				// Each branch builds a fresh RecordAdapter over the whole accumulated
				// displayItems, so rows of earlier pages stay in the list.
				referList.setVisibility(View.VISIBLE);
				// No rows at all: the empty-state image is shown.
				if (displayItems.size() <= 0){
					adapter = new RecordAdapter(this, displayItems);
					referList.setAdapter(adapter);
					referList.showNoMoreData();
					noReferImage.setVisibility(View.VISIBLE);
				}else if (memberList.size() < pageSize){
					adapter = new RecordAdapter(this, displayItems);
					referList.setAdapter(adapter);
					referList.showNoMoreData();
					referList.setSelection(referList.getFirstPosition());
				}else{
					adapter = new RecordAdapter(this, displayItems);
					referList.setAdapter(adapter);
					referList.stopRefresh();
					referList.setRefreshListener(this);
					referList.resetFooter();
					adapter.notifyDataSetChanged();
					referList.setSelection(referList.getFirstPosition());
					lastPage++;
				}
				
				// 列表刷新后，nfc待处理时查询红包列表.
				if(AppState.checkRedPacket && null != nfcAdapter){
					requestRedPacketList();
				}
				return false;
			} else if (hashMap.get("type").equals("0168")){
				// 查询红包列表.
				if(AppState.checkRedPacket && null != nfcAdapter){
						requestRedPacketList();
				}

			} else if (hashMap.get("type").equals("0203")) {
				//有红包.
				if (((ArrayList) hashMap.get("redpacketlist")).size() > 0) {
					// checkRedPacket is cleared before the dialog shows, so later list replies
					// skip the red packet query until something sets it again.
					redPacketShown = true;
					AppState.checkRedPacket = false;
					redPacketDialog.show();
				}
			} else if (hashMap.get("type").equals("0204")) {
			} else if (hashMap.get("type").equals("0080")){
				// Order detail reply; each field below is read straight from the map, and those
				// tested with equals must be present or the call throws.
				String orderCode = (String) hashMap.get("orderCode"); // 订单号
				String orderStatus = (String) hashMap.get("orderStatus"); // 订单状态
				String recipientMobile = (String) hashMap.get("phoneNum"); // 充值号码
				String orderFee = (String) hashMap.get("orderAmount"); // 订单金额
				String cardCode = (String) hashMap.get("cardCode"); // 卡号
				String cardPassword = (String) hashMap.get("cardPwd"); // 卡密
				String expiryDate = (String) hashMap.get("validDate");// 有效期
				String issueCode = (String) hashMap.get("lotIssue");// 期号
				String ticketCode = (String) hashMap.get("lotCode");// 彩票号码
				String lotteryStatus = (String) hashMap.get("lotStatus");// 投注状态：-2未投注,-1等待开奖,0未中奖,1中奖
				String lotteryFeeBeforeTax = (String) hashMap.get("lotWinFee");// 税前奖金
				String lotteryFeeAfterTax = (String) hashMap.get("lotWinTaxFee");// 税后奖金
				String patronFriendNumber = (String) hashMap.get("recipientMobileCode");// 发送给
				String details = "";

						// Order number, status and amount always appear; every later line is added
						// only when its value is non-empty.
						details = " 订  单  号：" + orderCode;
						details = details + "\n\r\n\r订单状态：" + orderStatus;
						details = details + "\n\r\n\r订单金额：" + orderFee + "元";
						if(!expiryDate.equals("")){
							details = details + "\n\r\n\r有  效  期：" + expiryDate;
						}if (!cardCode.equals(""))
						{
							details = details +"\n\r\n\r卡        号：" + cardCode;
							
						}if (!cardPassword.equals(""))
						{
							details = details + "\n\r\n\r卡        密：" + cardPassword;
						}if (!recipientMobile.equals(""))
						{
							details = details + "\n\r\n\r充值号码：" + recipientMobile;
						}if (!issueCode.equals(""))
						{
							details = details + "\n\r\n\r期        号：" + issueCode;
						}if (!ticketCode.equals(""))
						{
							// Ticket numbers are split on semicolons; the first follows the label
							// and each further one gets its own indented line, so "01;02" gives
							// two lines.
							String ticketCodes[] = ticketCode.split(";");
							details = details + "\n\r\n\r购买号码："+ ticketCodes[0];
							for(int i = 1; i< ticketCodes.length;i++)
							{
								details = details + "\n\r\n\r                    " + ticketCodes[i];
							}
						}if (!lotteryStatus.equals("")){
							// Any status other than the four listed adds no status line.
							if (lotteryStatus.equals("-2"))
							{
								details = details + "\n\r\n\r投注状态：未投注";
							}
							else if (lotteryStatus.equals("-1"))
							{
								details = details + "\n\r\n\r投注状态：等待开奖";
							}
							else if (lotteryStatus.equals("0"))
							{
								details = details + "\n\r\n\r投注状态：未中奖";
							}else if (lotteryStatus.equals("1"))
							{
								details = details + "\n\r\n\r投注状态：已中奖";
							}
						}if (!patronFriendNumber.equals("")){
							details = details + "\n\r\n\r发  送  给："+patronFriendNumber;
						}if (lotteryStatus.equals("1"))
						{
							details = details + "\n\r\n\r税前奖金："+lotteryFeeBeforeTax;
							details = details + "\n\r\n\r税后奖金："+lotteryFeeAfterTax;
						}
				LayoutInflater v = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				
				// The layout comes from com.baidu.navisdk.R while the text and button ids come
				// from this app's R, so that layout must contain both ids.
				View dialog = v.inflate(com.baidu.navisdk.R.layout.nsdk_layout_rg_main_layout, null);
				TextView orderCodeView = (TextView) dialog.findViewById(R.id.text1);
				
				orderCodeView.setText(details);
				
				// Any earlier dialog is closed before the field is replaced by the new one.
				alertInit();
				alertDialog = new AlertDialog.Builder(this).create();
				// show comes first: showing builds the dialog's own content, which would otherwise
				// replace a view set earlier on its window.
				alertDialog.show();

				alertDialog.getWindow().setContentView(dialog);
				WindowManager.LayoutParams orderInfoParams = alertDialog.getWindow().getAttributes();
				// Width is 90 percent of AppState.screenWidth; for 720 px this gives 648.
				orderInfoParams.width = (int) (AppState.screenWidth * 0.9);
				alertDialog.getWindow().setAttributes(orderInfoParams);
				
				Button orderinfoConfirm = (Button) dialog.findViewById(R.id.alert_one_confirm);
				
				orderinfoConfirm.setOnClickListener(new DialogHideListener(this));
			}else if(hashMap.get("type").equals("0081")){
			    toastView((String) hashMap.get("errorMsg"));
			} else if (hashMap.get("type").equals("0168") || hashMap.get("type").equals("0165")){
				toastView((String) hashMap.get("errorMsg"));
				noReferImage.setVisibility(View.VISIBLE);
				referList.showNoMoreData();
			} else if (hashMap.get("type").equals("1111"))
			{
				// Error reply: 201 with a non-empty message opens a result dialog, 401, 301 and
				// 302 show nothing, and any other code toasts the message; the footer is set to no
				// more data in every case.
				String errorCode = (String) hashMap.get("errorCode");
				if (errorCode.equals("401"))
				{
				} else if (errorCode.equals("201")) {
					if (hashMap.get("errorMsg") != null && !hashMap.get("errorMsg").equals("")) {
						resultView("提示", (String) hashMap.get("errorMsg"));
					}
				}else if (errorCode.equals("301") || errorCode.equals("302")) {
				} else {
					toastView((String) hashMap.get("errorMsg"));
				}
				referList.showNoMoreData();
			} else {
				// Unmatched replies whose raw text contains the failure marker set hasData false
				// and show the empty image; the footer is reset for all of them.
				if(msgStr.contains("请求失败")){
					hasData = false;
					noReferImage.setVisibility(View.VISIBLE);
				}else if(hashMap.get("errorMsg")!=null){

					if(!hashMap.get("errorMsg").equals("")){
					}else{
					}
				}
				referList.showNoMoreData();
			}
			
		}
		return false;
	}

	/**
	 * Query net state.
	 * 
	 * @return true, if successful
	 */
	@Override
	public boolean isNetState() {
		// Any exception is reported as no network; with no active network the answer is false,
		// otherwise isAvailable decides.
		try {
			ConnectivityManager ConnectMgr = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
			NetworkInfo mNetworkInfo = ConnectMgr.getActiveNetworkInfo();
			if (mNetworkInfo != null) {
				return mNetworkInfo.isAvailable();
			} else {
				return false;
			}
		} catch (Exception e) {
			return false;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.refer_record);
		isNeedLogon(title);
		netDropdown = (LinearLayout) findViewById(R.id.net_dropdown);
		if (!isNetState()) {
			netDropdown.setVisibility(View.VISIBLE);
		}
		closeButton = (ImageView) findViewById(com.baidu.navisdk.R.color.nsdk_color_download_suspend);
		closeButton.setOnClickListener(new RecordCloseListener(this));
		if (!isNetState()) {
			netDropdown.setVisibility(View.VISIBLE);
		}
		
		netDropdown.setOnClickListener(new RecordNetRetryListener(this));
		reload();
		// pageState 1 lets the onResume that follows onCreate skip a second reload.
		AppState.pageState = 1;
	
	}
	@Override
	protected void onDestroy(){
		// Also called directly by the close button and by Back in onKeyUp, so it closes the dialog
		// and finishes the activity itself.
		super.onDestroy();
		alertInit();		
		finish();		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		// Back is consumed on key down so that onKeyUp alone handles it.
		if(keyCode==KeyEvent.KEYCODE_BACK)
		{
		    return true;
		}
		return super.onKeyDown(keyCode, event);
		
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
	    boolean b = false;
	    // Back on release runs onDestroy; every other key goes to the default handling.
	    if(keyCode==KeyEvent.KEYCODE_BACK)
	    {
	        onDestroy();
	        b = true;
	    }
	    else
	    {
	        b = super.onKeyUp(keyCode, event);
	    }
	    
	    return b;
	}
	
	@Override
	public void onNewIntent(Intent intent) {
		// Card taps are ignored while a dialog is showing.
		if(alertDialog != null && alertDialog.isShowing()){
			return;
		}
		final Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
		
		// The tag is stored in AppState.currentTag before readCard is called.
		AppState.currentTag = tag;
		String cardContent = apduFacade.readCard();
		if (cardContent.startsWith("读卡异常")){//表示读取是否成功
			// A failed read shows the unsupported-card dialog only for tags that support MIFARE
			// Classic; other failures stay silent.
			if(tag != null && MifareClassic.get(tag) != null){
				resultSupportView("提示", "此卡不支持");
			}
		}else{
			// A good read is split on "&" into card number, balance and type, so "C1&B&T" yields
			// C1, B and T; fewer than three parts are ignored.
			String [] cardContentArray = cardContent.split("&");
			if(cardContentArray.length > 2){
				strCardNo = cardContentArray[0];
				strBalance = cardContentArray[1];
				strType = cardContentArray[2];
				if (!cardContent.contains("读卡异常")){
					alertInit();
					AppState.cardNo = strCardNo;
					Intent intentCard = new Intent();	
					intentCard.putExtra("cardNo", strCardNo);
					intentCard.putExtra("balance", strBalance);
					intentCard.putExtra("type", strType);
					intentCard.setClass(this, CardActivity.class);
					startActivity(intentCard);
					// onResume checks this value before reloading.
					AppState.pageState = 1;
				}
			}
		}		
	}
	
	@Override
	protected void onPause() {
		System.out.println("2");
		super.onPause();
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Reads the stored mobile number and rebuilds the red packet dialog and its two button
		// listeners on every resume.
		stringHelper = new PrefsStore();
		mobileNumber = stringHelper.getValueByResId(R.string.mobile);
		redPacketShown = false;

		// 领取红包弹窗.
		redPacketDialog = new RedPacketDialog(this);
		// 跳转到领取红包列表
		toRedPacketListButton = (Button) redPacketDialog.findViewById(R.id.toredpacklist);
		toRedPacketListButton.setOnClickListener(new RedPacketOpener(this));
		// 返回
		dialogBackButton = (Button) redPacketDialog.findViewById(R.id.dialogback);
		dialogBackButton.setOnClickListener(new DialogCancelListener(this));
		// Reloads only when pageState is not 1; onCreate and onNewIntent set it to 1.
		if(AppState.pageState!=1){
			reload();
		}
	}

	/**
	 * Adapter over the comma-joined row strings; item ids are just positions.
	 */
	public final class RecordAdapter extends BaseAdapter{

		private LayoutInflater inflater = null;
		ArrayList items =null;
		public RecordAdapter(Context context, ArrayList items){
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
		public final View getView(final int position, View convertView, final ViewGroup parent){
			View refView = inflater.inflate(R.layout.refer_item_new, null);
			memberCardView = (TextView) refView.findViewById(R.id.mem_date_cardNo);
			pointsView = (TextView) refView.findViewById(R.id.mem_points);
			dateView = (TextView) refView.findViewById(R.id.mem_date);
			typeView = (TextView) refView.findViewById(R.id.mem_type);
			// Splits a row into card number, date, type name, signed amount and state; a field
			// holding a comma would shift the parts.
			String features[] = ((String) items.get(position)).split(",");
			memberCardView.setText(features[0]);
			dateView.setText(features[1]);
			typeView
					.setVisibility(View.VISIBLE);
			if(memberTypes!=null){
			// Reads memberTypes by the same position, which relies on it staying aligned with
			// items.
			if (((String) memberTypes.get(position)).equals("2")) {
				
				typeView.setTextColor(getResources().getColor(com.baidu.navisdk.R.id.network_cancle_tv));
			}
			}
			typeView.setText(features[2]);
			// The signed amount gets the 元 suffix, so "+50" shows as "+50元".
			pointsView.setText(features[3] + "元");

			pointsView.setTextColor(refView.getResources().getColor(com.baidu.navisdk.R.id.confirm_networking_tv));
			return refView;
		}
	}
}
