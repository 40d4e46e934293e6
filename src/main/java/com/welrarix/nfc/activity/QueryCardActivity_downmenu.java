/*
 * Android screen that shows transit-card queries for the logged-in user. It asks the server for
 * the user's bound cards and lets the user pick one from a drop-down popup. It loads either a
 * monthly-detail page or a billing page for that card into a WebView, shows the month's
 * accumulated metro spending and the discount tier that amount reaches, and opens the card screen
 * when an NFC card is tapped. Server replies arrive in handleMessage as text that is parsed into a
 * map, and the map's "type" code picks the branch. Before each request the code stores this
 * activity and a new Handler in static AppState fields.
 */
package com.welrarix.nfc.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.MifareClassic;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welrarix.logon.AlipayLogonActivity;
import com.welrarix.nfc.app.context.AppState;
import com.welrarix.nfc.net.NetworkTask;
import com.welrarix.nfc.util.PrefsStore;
import com.welrarix.nfc.view.CardMenuPopup;
import com.welrarix.upgrade.UpgradeChecker;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@SuppressLint("ResourceAsColor")
public class QueryCardActivity_downmenu extends BaseActivity implements Handler.Callback,SpinnerItemAdapter.OnItemSelectListener {
	TextView tip1Text;//提示1
	TextView tip2Text;//提示2
	RedPacketDialog redPacketDialog;//红包列表弹出dialog
	Button redPacketListButton;//查看红包列表
	Button dialogBackButton;//返回按钮
	protected AlertDialog alertDialog;
	ImageView actionBarImage;
	SpinnerPopupWindow cardListPopup;
    /**
     * Raw card numbers from the last card-list reply; entries may be empty strings, which cardList
     * skips.
     */
    private String[] cards;// 卡号列表
	WebView webView;
	NetworkTask queryTask;
	
	CardMenuPopup cardMenu;
	ImageView backImage;
	
	TextView tab1Text;
	TextView tab2Text;
	
    String currentCardNo;//当前所选卡
    String currentCardAlias;//别名
	
	TextView cardNumText;
	LinearLayout cardContainer;
	protected PrefsStore prefs;
	String lastCardNo;
    TextView moneyDiscountText;	//金额折扣
    /**
     * Display labels shown in cardListPopup: an alias or the card number for each non-empty card,
     * plus an optional trailing "添加卡" entry.
     */
    private List cardList = new ArrayList();  
	private String mobile = "";
	
	/**
	 * currentUrl is always one of these two bases with currentCardNo appended.
	 */
	String benyueBaseUrl = "";
	String yueduBaseUrl = "";
	String currentUrl = "";
	
	/**
	 * Selects the base URL: false uses benyueBaseUrl, true uses yueduBaseUrl; it also picks
	 * handler message 2 or 3 where the code sends them.
	 */
	boolean useYuedu = false;
	
	LinearLayout cardLayout;//卡片布局
	LinearLayout totalLayout;//累计金额布局
	LinearLayout twoButtonLayout;//双按钮布局
	LinearLayout bottomTipLayout;//底部提示布局
	LinearLayout tipLayout;//提示布局
	RelativeLayout titleLayout;//title布局
	LinearLayout cardCenterLayout;//卡管家
	/**
	 * Reads the id of the internal status_bar_height dimension by reflection and converts it to
	 * pixels; any failure along the way leaves the result at 0.
	 */
	private static int getStatusBarHeight(Context context) { 
	     int statusBarHeight1 = 0; 
	     //获取status_bar_height资源的ID 
	     try { 
	        Class<?> c = Class.forName("com.android.internal.R$dimen"); 
	        Object obj = c.newInstance(); 
	        Field field = c.getField("status_bar_height"); 
	        int x = Integer.parseInt(field.get(obj).toString()); 
	        statusBarHeight1 = context.getResources().getDimensionPixelSize(x); 
	     } catch (Exception e1) { 
	         e1.printStackTrace(); 
	     } 
	     return statusBarHeight1; 
	} 
	
	/**
	 * Takes the activity as a parameter so code outside the instance can start the card-list
	 * request; the static AppState fields are set before the task runs.
	 */
	static void queryCardList(QueryCardActivity_downmenu activity){
		AppState.currentActivity = activity;
		AppState.handler = new Handler(activity);
		activity.queryTask = new NetworkTask("0157", '\0');
		activity.queryTask.execute(new String[0]);
	}
	
	/**
	 * Rebuilds cardList in place; the popup holds the same list object, so it sees the new items.
	 * An alias is looked up under the key mobile+cardNo and replaces the number when it is
	 * non-empty.
	 */
	private void updateCardList(String[] cardNos){
		cardList.clear();
		if(null!=cardNos && cardNos.length > 0){
			for(int i=0;i<cardNos.length;i++){
				String cno = cardNos[i];
				if(!cno.equals("")){
					if(prefs.getValue(mobile+cno) != null && !prefs.getValue(mobile+cno).equals("")){
						cardList.add(prefs.getValue(mobile+cno).toString());
					}else{
						cardList.add(cno);
					}
				}
			}
		}
		// The add-card entry depends on the raw array length, empties included: with maxCardCount
		// 3 and cardNos {"A",""}, 3-2=1>0, so the list becomes [label of A, "添加卡"].
		if(AppState.maxCardCount-cardNos.length>0){
			cardList.add("添加卡");
			AppState.hasAddCardItem = true;
		}else{
			AppState.hasAddCardItem = false;
		}
	}	
	
	// 将卡列表位置转换为卡号数组中非空卡号的下标
	private int cardIndex(int index){
		for(int i=0;i<=index && i<cards.length;i++){
			if(cards[i].equals("")){
				index++;
			}
		}
		return index;
	}

	/**
	 * Field initializers run during construction, so this listener already exists before onCreate
	 * uses it.
	 */
	private View.OnClickListener clickListener = new QueryCardDownmenuCloseListener(this);
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Android needs requestWindowFeature before any content is set, so this call comes before
		// super.onCreate and setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		// Resetting queryResumeState to 0 makes the first onResume take its full path, which
		// starts the card query.
		AppState.queryResumeState = 0;
		webHeight = 0;
		AppState.queryCardFlag = false;
		AppState.hasAddCardItem = false;
		AppState.cardListEmpty = false;
		
		AppState.currentActivity = this;
		AppState.handler = new Handler(this);
		useYuedu = false;
		this.setContentView(R.layout.querycardactivity);
		moneyDiscountText = (TextView) findViewById(R.id.querycard_moneyzk);
		cardContainer = (LinearLayout) findViewById(R.id.querycard);
		cardNumText = (TextView) findViewById(R.id.querycardnum);
		timeText = (TextView) findViewById(R.id.querycard_timeshow);
		contentText = (TextView) findViewById(R.id.querycard_contentshow);
		moneyText = (TextView) findViewById(R.id.querycard_money);
		
		cardCenterLayout = (LinearLayout) findViewById(R.id.mycardcenter111);
		cardCenterLayout.setVisibility(View.VISIBLE);
		cardCenterLayout.setOnClickListener(new QueryCardDownmenuOpenCardListener(this));
			
		prefs = new PrefsStore();
		mobile = prefs.getValueByResId(R.string.mobile);
		AppState.token = prefs.getValueByResId(R.string.token);
		
		AppState.currentActivity = this;
		AppState.handler = new Handler(this);
		
		tip1Text = (TextView) findViewById(R.id.tishi1);
		tip2Text = (TextView) findViewById(R.id.tishi2);
		
		//红包dialog
		hasRedPacket = false;
		// The red-packet dialog's buttons are looked up inside the dialog, not the activity
		// layout.
		redPacketDialog = new RedPacketDialog(QueryCardActivity_downmenu.this);
    	redPacketListButton = (Button) redPacketDialog.findViewById(R.id.toredpacklist);
    	redPacketListButton.setOnClickListener(new QueryCardDownmenuRedPacketListener(this));
    	dialogBackButton = (Button) redPacketDialog.findViewById(R.id.dialogback);
    	dialogBackButton.setOnClickListener(new QueryCardDownmenuCancelListener(this));
	    
		cardListPopup = new SpinnerPopupWindow(QueryCardActivity_downmenu.this);
		// The popup keeps this list instance; it is filled later by updateCardList.
		cardListPopup.setItems(cardList);
		cardListPopup.setSelectListener(this);
		
		webView = (WebView) findViewById(R.id.querycardwebview);
		benyueBaseUrl = getResources().getString(R.string.benyuemingxiUrl);
		yueduBaseUrl = getResources().getString(R.string.yueduzhangdanUrl);
		// currentCardNo has no value yet here; onResume and handleMessage rebuild currentUrl once
		// a card is chosen.
		currentUrl = benyueBaseUrl+currentCardNo;
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new QueryCardDownmenuErrorWebViewClient(this));
		
		backImage = (ImageView) findViewById(R.id.mycardback);
		if(!AppState.showBackButton){
			backImage.setVisibility(View.GONE);
		}else{
			backImage.setVisibility(View.VISIBLE);
		}
		backImage.setOnClickListener(new QueryCardDownmenuFinishListener(this));
		
		tab1Text = (TextView) findViewById(R.id.a11);
		tab2Text = (TextView) findViewById(R.id.a22);
		// The first tab starts highlighted in blue, matching useYuedu=false.
		tab1Text.setTextColor(Color.rgb(106, 188, 230));
		tab2Text.setTextColor(Color.BLACK);
		
		tab1Text.setOnClickListener(new QueryCardDownmenuModeOneListener(this));
		tab2Text.setOnClickListener(new QueryCardDownmenuModeTwoListener(this));
		
		cardContainer.setOnClickListener(new QueryCardDownmenuAddCardListener(this));
		tip1Text.setText("1、因交易数据非即时上传，查询结果可能与卡内信息存在差异仅供参考");
		tip2Text.setText("2、累积金额只针对地铁（除机场线），跨月重新累积");
		
		// Sizes the WebView from the measured layout sections and loads currentUrl; this also sets
		// titleLayout, which showCardMenu needs.
		refreshWebView();
		
		actionBarImage = (ImageView) findViewById(R.id.action_bar);
		View.OnClickListener listener = clickListener;
		cardMenu = new CardMenuPopup(QueryCardActivity_downmenu.this);
		actionBarImage.setOnClickListener(new QueryCardDownmenuRefreshListener(this));
	}
	
	private boolean networkOk = true;	
	
	/**
	 * When an earlier reply held the failure marker, networkOk is false; the next call first
	 * checks connectivity and only resumes sending, resetting the flag, if a network is available.
	 */
	private void sendQuery(int type){
		AppState.currentActivity = this;
		AppState.handler = new Handler(this);
		if(networkOk){
			handler.sendEmptyMessage(type);
		}else if(!isNetState()){
			toastView("网络不给力");
		}else{
			networkOk = true;
			handler.sendEmptyMessage(type);
		}
	}	
	
	/**
	 * Asks for the month's consumption for currentCardNo, so a card must be chosen first.
	 */
	static void queryConsumption(QueryCardActivity_downmenu activity){
		AppState.currentActivity = activity;
		AppState.handler = new Handler(activity);
		activity.queryTask = new NetworkTask("0247", (byte) 0);
		activity.queryTask.execute(new String[]{activity.currentCardNo});
	}
	
	/**
	 * Sends request "0202" with the version string from UpgradeChecker as its fourth argument.
	 */
	private void queryUpgrade(){
		queryTask = new NetworkTask("0202", (byte) 0);
		new UpgradeChecker();
		String orderId = UpgradeChecker.getVersionInfo();
		queryTask.execute(new String[]{"1","2","get",orderId});
	}
	
	/**
	 * The popup takes two thirds of the screen width and is centred under the card row:
	 * screenWidth 1080 gives width 1080/3*2=720 and x-offset (1080-720)/2=180.
	 */
	static void showCardListPopup(QueryCardActivity_downmenu activity){
		activity.cardListPopup.setWidth(AppState.screenWidth/3*2);
		activity.cardListPopup.showAsDropDown(activity.cardContainer, (AppState.screenWidth-AppState.screenWidth/3*2)/2, 0);
	}
	
	/**
	 * A new popup is built on each call; titleLayout must already be set by refreshWebView, or the
	 * anchor is null.
	 */
	public final void showCardMenu() {
		View.OnClickListener listener = clickListener;
        cardMenu = new CardMenuPopup(QueryCardActivity_downmenu.this);
        cardMenu.myCardItem.setOnClickListener(new QueryCardDownmenuMyCardListener(this));
        cardMenu.subStationItem.setOnClickListener(new QueryCardDownmenuSubStationListener(this));
        cardMenu.showAsDropDown(titleLayout, AppState.screenWidth-cardMenu.popupWidth/2, 0);
	}
		
	/**
	 * When the add-card entry is present it is the last item, so that index opens AddCardActivity;
	 * every other index is mapped back to cards through cardIndex to skip empty numbers.
	 */
	@Override
	public void onItemSelected(int index) {
		if(AppState.hasAddCardItem){
			if(index==cardList.size()-1){
				Intent it = new Intent();
				it.setClass(this, AddCardActivity.class);
				this.startActivity(it);
			}else{
				cardNumText.setText(cardList.get(index).toString());		
				currentCardNo = cards[cardIndex(index)].toString();
				mobile = prefs.getValueByResId(R.string.mobile);
				// The key is the int resource id concatenated with the mobile number, so the saved
				// last card is kept per user; handleMessage reads it back with the same key.
				prefs.putValue(R.string.lastquerycard+mobile, currentCardNo);
				if(!useYuedu){
					currentUrl = benyueBaseUrl+currentCardNo;
				}else{
					currentUrl = yueduBaseUrl+currentCardNo;
				}
				sendQuery(1);
				webView.loadUrl(currentUrl);
				handler.sendEmptyMessage(4);
			}
		}else{
			cardNumText.setText(cardList.get(index).toString());		
			currentCardNo = cards[cardIndex(index)].toString();
			mobile = prefs.getValueByResId(R.string.mobile);
			prefs.putValue(R.string.lastquerycard+mobile, currentCardNo);
			if(!useYuedu){
				currentUrl = benyueBaseUrl+currentCardNo;
			}else{
				currentUrl = yueduBaseUrl+currentCardNo;
			}
			sendQuery(1);
			webView.loadUrl(currentUrl);
			handler.sendEmptyMessage(4);
        }
	}
	@Override
	protected void alertInit(){
		if(null!=alertDialog){
			alertDialog.dismiss();
		}
	}		
	TextView moneyText;
    TextView timeText;
    TextView contentText;
    String consumption;//累计金额
    String beginMonth;
    String beginDay;
    String endMonth;
    String endDay;
    String points;
    /**
     * Height in pixels given to the WebView, recomputed on every refreshWebView call.
     */
    int webHeight=0;
	/**
	 * Measures each section with an UNSPECIFIED spec to get its natural height, then gives the
	 * WebView what is left of the screen.
	 */
	public final void refreshWebView(){
		titleLayout = (RelativeLayout) findViewById(R.id.querytitle);
		tipLayout =(LinearLayout) findViewById(R.id.querytishi);
		tipLayout.setVisibility(View.VISIBLE);
		cardLayout = (LinearLayout) findViewById(R.id.querycard);
		totalLayout = (LinearLayout) findViewById(R.id.queryleijijine);
		twoButtonLayout = (LinearLayout) findViewById(R.id.querytwobutton);
		bottomTipLayout = (LinearLayout) findViewById(R.id.querybottomtishi);
		
		int w = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		int h = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		titleLayout.measure(w, h);
		int titltHeight= titleLayout.getMeasuredHeight();
		tipLayout.measure(w, h);
		int tipHeight= tipLayout.getMeasuredHeight();
		cardLayout.measure(w, h);
		int cardHeight= cardLayout.getMeasuredHeight();
		totalLayout.measure(w, h);
		int totalHeight= totalLayout.getMeasuredHeight();
		twoButtonLayout.measure(w, h);
		int twoButtonHeight= twoButtonLayout.getMeasuredHeight();
		bottomTipLayout.measure(w, h);
		int bottomTipHeight= bottomTipLayout.getMeasuredHeight();
		Rect frame = new Rect();  
		Window window = this.getWindow();
		window.getDecorView().getWindowVisibleDisplayFrame(frame);  
		int statusBarHeight = frame.top;
		int contentTop = window.findViewById(Window.ID_ANDROID_CONTENT).getTop(); 
		int statusH = getStatusBarHeight(this);
		// queryType 0 hides the tips block and leaves its height out: screenHeight 1920 with title
		// 100, card 200, total 150, buttons 120 and bottom tip 80 gives 1920-650-40=1230, and a
		// status bar of 60 then leaves 1230-120=1110 for the WebView.
		if(AppState.queryType==0){
			tipLayout.setVisibility(View.GONE);
			webHeight = AppState.screenHeight-titltHeight-cardHeight-totalHeight-twoButtonHeight-bottomTipHeight-40;
		}else{
			tipLayout.setVisibility(View.VISIBLE);
			webHeight = AppState.screenHeight-titltHeight-tipHeight-cardHeight-totalHeight-twoButtonHeight-bottomTipHeight-40;
		}
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager wm = this.getWindowManager();
		wm.getDefaultDisplay().getMetrics(dm);
		int currentwith = dm.widthPixels;
		LinearLayout.LayoutParams linearParam = (LinearLayout.LayoutParams) webView
				.getLayoutParams();
		linearParam.height = webHeight-statusH*2;
		webView.setLayoutParams(linearParam);
		webView.loadUrl(currentUrl);
	}
	
	private boolean hasRedPacket=false;
	boolean cardFound=false;
	@Override
	public boolean handleMessage(Message msg) {
		if (msg != null) {
			Bundle localData=msg.getData();
			String response=localData.getString("msg");
			HashMap queryMap = new HashMap();
			queryMap = NetworkTask.parseResponse(response);
			if(queryMap.get("type").equals("1111")){
				String errorCode = (String) queryMap.get("errorCode");
				// 401 clears the token so isNeedLogon, which only acts on an empty token, opens
				// the login screen.
				if(errorCode.equals("401")){
					AppState.token="";
					isNeedLogon("查询卡");
				}else if(errorCode.equals("201")){
					if(queryMap.get("errorMsg")!=null&&!queryMap.get("errorMsg").equals("")){
						resultView("提示", (String) queryMap.get("errorMsg"));
					}
				}else if(errorCode.equals("301")||errorCode.equals("302")){
				}else{
					toastView((String) queryMap.get("errorMsg"));
				}
			}
			else if(queryMap.get("type").equals("0158")){
				cardFound = false;
				String allcards = (String) queryMap.get("cards");
				if(!allcards.equals("")){
			        AppState.cardListEmpty = false;
					// The array is replaced in both branches below; a single number without a
					// comma becomes a one-element array.
					cards =new String[allcards.split(",").length];
					if(allcards.contains(",")){
						cards = allcards.split(",");
					}else if(allcards!=""){
						if(allcards!=null){
							cards = new String[1];
							cards[0] = allcards;
						}
					}
	        		if(cards.length>0){
        				timeText.setVisibility(View.VISIBLE);
	        		}
	        		updateCardList(cards);
			        mobile = prefs.getValueByResId(R.string.mobile);
			        lastCardNo = prefs.getValue(R.string.lastquerycard+mobile);
	    			// A saved last card is reused only if it is still in the new list; otherwise
	    			// the first card is used.
	    			if(!lastCardNo.equals("")){
	    				for(int m=0;m<cards.length;m++){
	    					if(lastCardNo.equals(cards[m])){
	    						cardFound = true;
	    						break;
	    					}
	    				}
	    				if(!cardFound){
							currentCardNo = cards[0];
							if(!useYuedu){
								currentUrl = benyueBaseUrl+currentCardNo;
								handler.sendEmptyMessage(2);
							}else{
								currentUrl = yueduBaseUrl+currentCardNo;
								handler.sendEmptyMessage(3);
							}
							webView.loadUrl(currentUrl);
							handler.sendEmptyMessage(4);
	    				}else{
	    					currentCardNo = lastCardNo;
	    					if(!useYuedu){
								currentUrl = benyueBaseUrl+currentCardNo;
							}else{
								currentUrl = yueduBaseUrl+currentCardNo;
							}
							webView.loadUrl(currentUrl);
							handler.sendEmptyMessage(4);
	    				}
	    			}else{
			        	currentCardNo = cards[0];
			        	lastCardNo = currentCardNo;
			        	if(!useYuedu){
		        			currentUrl = benyueBaseUrl+currentCardNo;			        		
		        			handler.sendEmptyMessage(2);
			        	}else{
		        			currentUrl = yueduBaseUrl+currentCardNo;			        		
		        			handler.sendEmptyMessage(3);
			        	}
			        	webView.loadUrl(currentUrl);
			        	handler.sendEmptyMessage(4);
	    			}
			        
			        mobile = prefs.getValueByResId(R.string.mobile);
					// Shows the alias saved under mobile+cardNo, falling back to the bare number.
					currentCardAlias = prefs.getValue(mobile+currentCardNo);
					if(currentCardAlias==null||currentCardAlias.equals("")){
						currentCardAlias = currentCardNo;
					}
					cardNumText.setText(currentCardAlias);	
					// Hands the refreshed labels to the popup, then asks for the selected card's
					// consumption.
					cardListPopup.setItems(cardList);					
					sendQuery(1);
				}else{//如果卡列表为空
					// With no cards the card row becomes an add-card prompt.
					AppState.cardListEmpty = true;
	        		timeText.setVisibility(View.GONE);
	        		cardNumText.setText("点击添加卡");
					currentUrl = yueduBaseUrl+currentCardNo;
					webView.loadUrl(currentUrl);
					refreshWebView();
				}
			}
			else if(queryMap.get("type").equals("0159")){
				if(!useYuedu){
					currentUrl = benyueBaseUrl+currentCardNo;			        		
					handler.sendEmptyMessage(2);
				}else{
					currentUrl = yueduBaseUrl+currentCardNo;	
					handler.sendEmptyMessage(3);
				}
	        	webView.loadUrl(currentUrl);
	        	handler.sendEmptyMessage(4);
			}
			else if(queryMap.get("type").equals("0248")){//当月累计消费金额
				// Stores the fields of the monthly metro consumption reply; only endMonth, endDay
				// and consumption are displayed.
				consumption = (String) queryMap.get("consumption");
				beginMonth = (String) queryMap.get("beginMonth");
				beginDay = (String) queryMap.get("beginDay");
				endMonth = (String) queryMap.get("endMonth");
				endDay = (String) queryMap.get("endDay");
				points = (String) queryMap.get("points");
				timeText.setVisibility(View.VISIBLE);
				timeText.setText("截止到"+endMonth+"-"+endDay+"   ");
				contentText.setText("本月地铁累积消费金额");
				moneyText.setText(consumption);
				// Only the integer part counts: "123.50" splits to "123", which is in [100,150)
				// and shows the 20%-off note; [150,400) shows the half-price note, and anything
				// else shows nothing. A non-numeric integer part makes parseInt throw.
				String[] tempmoney = consumption.toString().split("\\.");
				if(Integer.parseInt(tempmoney[0])>=100&&Integer.parseInt(tempmoney[0])<150){
					moneyDiscountText.setText("   (可享8折优惠)");
				}else if(Integer.parseInt(tempmoney[0])>=150&&Integer.parseInt(tempmoney[0])<400){
					moneyDiscountText.setText("   (可享5折优惠)");
				}else{
					moneyDiscountText.setText("");
				}
				refreshWebView();
				// The "0202" request is sent only while checkRedPacket is set and the device has
				// an NFC adapter.
				if(AppState.checkRedPacket&&nfcAdapter!=null){
					queryUpgrade();
				}
			
			}
			else if(queryMap.get("type").equals("0249")){
				if(AppState.checkRedPacket&&nfcAdapter!=null){
					queryUpgrade();
				}
			}
			else if(queryMap.get("type").equals("0203")){
				// A non-empty red-packet list opens the dialog once; clearing checkRedPacket stops
				// later consumption replies from sending "0202" again.
				if(((ArrayList)queryMap.get("redpacketlist")).size()>0){
					hasRedPacket=true;
					AppState.checkRedPacket = false;
					redPacketDialog.show();
				}
			}
			else if(queryMap.get("type").equals("0249")){
				refreshWebView();
				toastView("获取出行记录失败");
			}else if(response.contains("请求失败")){					
	 		networkOk = false;
			}else{	
				if(queryMap.get("errorMsg")!=null&&!queryMap.get("errorMsg").equals("")){
					toastView((String) queryMap.get("errorMsg"));
				}
			}
		}
			
		return false;
	}
	
	@Override
	public void isNeedLogon(String whatback){
		if(AppState.token.equals("")){
			Intent intent =new Intent();
    		intent.putExtra("back", whatback);
			intent.setClass(AppState.currentActivity, AlipayLogonActivity.class);
    		this.startActivity(intent);
		}
	}
	@Override
	public boolean isNetState() {
		try {
			ConnectivityManager connManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
			NetworkInfo networkInfo = connManager.getActiveNetworkInfo();
			return networkInfo.isAvailable();
		}catch (Exception e) {
			return false;
		}
	}
	@Override
	protected void onDestroy(){
		super.onDestroy();
		alertInit();
		finish();
	}
	
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is swallowed on key-down and handled on key-up.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
	        return true;
	    } else {
	        return super.onKeyDown(keyCode, event);
	    }
	}
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
	    if (keyCode == KeyEvent.KEYCODE_BACK) {
	    	// Back runs onDestroy directly, which dismisses the dialog and calls finish.
	    	onDestroy();
	        return true;
	    } else {
	        return super.onKeyUp(keyCode, event);
	    }
	}
	@Override
	public void onNewIntent(Intent intent){
		// Card taps are ignored while a dialog is on screen.
		if (alertDialog != null) {
			if (alertDialog.isShowing()) {
				return;
			}
		}
		Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
		AppState.currentTag = tag;
		// apduFacade reads the tag stored just above; a reply starting with "读卡异常" means the read
		// failed.
		String cardInfo = apduFacade.readCardInfo();
		if(cardInfo.startsWith("读卡异常")){
			if(null!=tag){
				MifareClassic mfc = MifareClassic.get(tag);
				// MifareClassic.get returns null for tags without that technology, so the
				// unsupported-card notice shows only for MIFARE Classic tags.
				if(null!=mfc){
				    resultSupportView("提示", "此卡不支持");
				}
			}
		}else{
			String[] infos = cardInfo.split("&");
			// A successful read is "number&balance&type"; fewer than three fields are ignored.
			if(infos.length>2){
				strCardNo = infos[0];
				strBalance = infos[1];
				strType = infos[2];
				if(!cardInfo.contains("读卡异常")){
					alertInit();
					AppState.cardNo = strCardNo;
					Intent intent1 = new Intent();
					intent1.putExtra("cardNo", strCardNo);
					intent1.putExtra("balance", strBalance);
					intent1.putExtra("type", strType);
					intent1.setClass(this, CardActivity.class);
					this.startActivity(intent1);
				}
			}
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		// After the first full pass only message 2 or 3 is sent, chosen by the current mode.
		if(AppState.queryResumeState==1){
			if(!useYuedu){
				handler.sendEmptyMessage(2);
			}else{
				handler.sendEmptyMessage(3);
			}
		}else{
			// Without a token the screen shows a login prompt and zero amount instead of querying.
			if(AppState.token.equals("")){
				currentCardNo="";
				cardNumText.setText("点击登录查询");	
				timeText.setVisibility(View.GONE);
				contentText.setText("地铁累积消费金额");
				moneyText.setText("0.00元");
			}else{
				mobile = prefs.getValueByResId(R.string.mobile);
		    	sendQuery(0);
			}
			if(!useYuedu){
				currentUrl = benyueBaseUrl+currentCardNo;			        		
				handler.sendEmptyMessage(2);
			}else{
				currentUrl = yueduBaseUrl+currentCardNo;			        		
				handler.sendEmptyMessage(3);
			}
			webView.loadUrl(currentUrl);
			handler.sendEmptyMessage(4);
			// Marks the full path as done, so later resumes take the short branch until onCreate
			// resets this state.
			AppState.queryResumeState = 1;
		}
	}		
    /**
     * Created during construction, before onCreate, so every lifecycle method above can post to
     * it.
     */
    public Handler handler = new QueryCardDownmenuHandler(this);
	@Override
	public void resultView(String title, String msg) {
		// Shows a one-button dialog; any previous dialog is dismissed first.
		LayoutInflater inflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
        //引入窗口配置文件
        View dialog = inflater.inflate(R.layout.alert_one_btn, null);
        //获取控件，显示提示内容
        TextView text;
        text = (TextView) dialog.findViewById(R.id.alert_one_text);
        TextView textt = (TextView) dialog.findViewById(R.id.title);
        textt.setText(title);
        textt.getPaint().setFakeBoldText(true);  //设置是否是粗体
        text.setGravity(Gravity.CENTER_HORIZONTAL);
        text.setText(msg);
        alertInit();
        alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.show();
        // The custom view is set after show() because AlertDialog installs its own layout when
        // first shown.
        alertDialog.getWindow().setContentView(dialog);
        WindowManager.LayoutParams params = alertDialog.getWindow().getAttributes();  
        // Sizes the dialog relative to the screen: 1920x1080 gives height 576 and width 972.
        params.height=(int) (AppState.screenHeight*0.3);
        params.width=(int) (AppState.screenWidth*0.9);
        alertDialog.getWindow().setAttributes(params);
        //button
        Button conf = (Button) dialog.findViewById(R.id.alert_one_confirm);
        //button事件监听
        conf.setOnClickListener(new QueryCardDownmenuDismissListener(this));
	}
	@Override
	public void toastView(String msg) {
		// Short toast with the given text; the server's error messages reach the user through it.
		Toast toast = Toast.makeText(this,msg,Toast.LENGTH_SHORT);
		toast.show();
	}
}
