/*
 * Shows one transit card read over NFC: the card number, balance and type arrive as intent extras,
 * and the transaction history is read through apduFacade and split into rows for RecordAdapter.
 * Network requests go out as message codes posted to taskHandler via requestQuery. Server replies,
 * and upgrade progress from UpGradeService, come back through handleMessage, which drives the
 * upgrade dialogs, the stored coordinate and the text and state of the recharge button. Device
 * properties and the current card number are cached in the shared AppState statics so other code
 * can reach them.
 */
package com.welrarix.nfc.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welrarix.nfc.app.context.AppState;
import com.welrarix.nfc.net.NetworkTask;
import com.welrarix.nfc.util.CustomProgressDialog;
import com.welrarix.nfc.util.PrefsStore;
import com.welrarix.points.MultiDirectionSlidingDrawer;
import com.welrarix.upgrade.PushReceiver;
import com.welrarix.upgrade.UpGradeService;
import com.welrarix.upgrade.UpgradeChecker;

import java.util.ArrayList;
import java.util.HashMap;

public class CardActivity extends BaseActivity {
	TextView cardNoView,cityView,balanceView,adTextView;
	ListView recordList;
	RelativeLayout pointLayout,subwayLayout;
	TextView cardNumView,cardTypeView,cardBalanceView;	
	ImageView memImageView,backView;
	Button confirmButton;
	ImageButton hintButton,adHintButton;
	MultiDirectionSlidingDrawer drawer;
	CustomProgressDialog upgradeDialog;
	UpgradeChecker upgradeHelper;
	/**
	 * Set from the tishi_card string resource in initViews.
	 */
	String tipText;//卡片提示信息
	
	/*常量定义*/	
	private final String backLabel ="返回";
	
	/**
	 * Raw history string from apduFacade.readRecords(); entries are separated by "&" and fields by
	 * ",".
	 */
	private String recordsText = "";
	String balance="",cardNo="",cardTypeName="",cardType="";
	String deviceModel = Build.MODEL;//终端设备类型	
	/**
	 * Posted code 1 at the end of onCreate.
	 */
	public Handler initHandler = new CardHandler(this);
	NetworkTask queryTask;	
	/**
	 * Holds the record strings that survive the filter in onCreate, each a comma-separated row
	 * read by RecordAdapter.getView.
	 */
	ArrayList records=new ArrayList();	
	private String coordinate = "";//手机位置
	/**
	 * Message codes sent to taskHandler through requestQuery: initCode starts the first query and
	 * coordinateCode asks for a location.
	 */
	private final int initCode = 1;
	private final int coordinateCode = 4;
	/**
	 * Cleared when a reply contains "请求失败"; while false, requestQuery checks connectivity again
	 * before sending anything.
	 */
	private boolean netAvailable = true;
	int upgradeMode = 0;
	
	@Override
	public void onContentChanged() {
		// setContentView triggers this callback, so drawer is bound as soon as the layout exists
		// and before initViews uses it.
		super.onContentChanged();
		
		drawer = (MultiDirectionSlidingDrawer) findViewById(R.id.drawer);		
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.card_read);
		
		// AppState.handler takes this activity as its callback, so messages sent to it end up in
		// handleMessage.
		AppState.activity = CardActivity.this;		
		AppState.handler = new Handler(this);
		upgradeHelper = new UpgradeChecker();
		upgradeMode = 0;
		
		adTextView = (TextView)findViewById(R.id.ad_consumeinfo);
		adHintButton = (ImageButton)findViewById(R.id.ad_buttonhint);
		// The ad text "noAd" hides both the ad text and its hint button.
		if("noAd".equals(AppState.adText)){
			adTextView.setVisibility(View.GONE);
			adHintButton.setVisibility(View.GONE);
		}else{
			adTextView.setText(AppState.adText);
			adHintButton.setOnClickListener(new CardConsumeWebListener(CardActivity.this));
		}
		//获取传入信息
		Bundle bundle = this.getIntent().getExtras();
        if(bundle != null){
        	cardNo = bundle.getString("cardNo");
        	balance = bundle.getString("balance");
        	cardType = bundle.getString("type");        	
        }  
        // Set even when no extras arrived, in which case it stays "", and queryCardStatus then
        // sends nothing.
        AppState.cardNo = cardNo;
        
        pointLayout = (RelativeLayout)this.findViewById(R.id.mypoint);
        pointLayout.setOnClickListener(new CardPointsListener(CardActivity.this));
        subwayLayout = (RelativeLayout)this.findViewById(R.id.subway_privilege);
        subwayLayout.setOnClickListener(new CardTripRecordListener(CardActivity.this));

        new CardRefreshThread(this).start();
        
        //获取所有交易记录
        recordsText = apduFacade.readRecords();
    	if(recordsText != null){
        	// A read-error marker or a leading "无记录" leaves the list empty. Otherwise entries
        	// containing "ff" are dropped, so "06,d,t,5&ff,ff" keeps only "06,d,t,5".
        	if(!recordsText.contains("读卡异常") && !recordsText.startsWith("无记录")){
        		String[] recordStr = recordsText.split("&");
        		for(int i=0; i<recordStr.length; i++){        			
        			if(!recordStr[i].contains("ff")){
        				records.add(recordStr[i]);
        			}
        		}
        	}
    	}
        
        // If any one of the three cached values is empty, all three are read again; once set they
        // persist in AppState for later activities.
        if(AppState.buildDate.equals("") || AppState.basebandVersion.equals("") || AppState.pdaVersion.equals("")){
			AppState.buildDate=getBuildDate();
			AppState.basebandVersion=getBasebandVersion();
			AppState.pdaVersion=getPdaVersion();
		}
        
        initHandler.sendEmptyMessage(1);
        requestQuery(initCode);
        // Created here because onStart registers it right after onCreate returns.
        pushReceiver = new PushReceiver();
        AppState.screenState = 0;
        
	}
	
	/**
	 * Calls the static SystemProperties.get(key, default) by reflection, so the receiver is null
	 * and an unset property returns "no message". On any exception the result is the string form
	 * of the stack-trace array, which is not empty, so the check in onCreate will not ask again.
	 */
	private static String getPdaVersion() {
		String pdaVersion = "";
		try {
			Class<?> c = Class.forName("android.os.SystemProperties");
			Object osSystemProperties = null;
			Class<?>[] typeArgs = new Class[2];
			typeArgs[0] = String.class;
			typeArgs[1] = String.class;
			java.lang.reflect.Method m = c.getMethod("get", typeArgs);
			Object[] valueArgs = new Object[2];
			valueArgs[0] = "ro.build.PDA";
			valueArgs[1] = "no message";
			pdaVersion = (String) m.invoke(osSystemProperties, valueArgs);
		} catch (Exception e) {
			pdaVersion = (e.getStackTrace().toString());
		}
		return pdaVersion;
	}	
	
	/**
	 * With the network marked as up, the code is posted at once. Otherwise connectivity is checked
	 * again: if still down, a toast is shown and the request is dropped; if back, the flag is
	 * reset and the code is posted.
	 */
	private void requestQuery(int type){
		if(netAvailable){
			taskHandler.sendEmptyMessage(type);
		}else{
			if(!isNetState()){
				toastView("网络不给力");
				return;
			}else{
				netAvailable = true;
				taskHandler.sendEmptyMessage(type);							
			}		
		}
		
	}

	/**
	 * Each row is "type,date,time,amount". Type "02" shows "+amount元" in green as a recharge, "06"
	 * shows "-amount元" in red as a spend, and any other type shows its raw code in the amount
	 * view.
	 */
	public final class RecordAdapter extends BaseAdapter {
		private LayoutInflater inflater = null;
		private ArrayList records = null;
		private TextView dateView,timeView,moneyView,typeView;
		private String[] item;

		public RecordAdapter(Context context, ArrayList list) {
			inflater = LayoutInflater.from(context);
			records = list;
		}

		public final int getCount() {
			return records.size();
		}

		public final Object getItem(int position) {
			return records.get(position);
		}

		public final long getItemId(int position) {
			return position;
		}

		public final View getView(int position, View convertView, ViewGroup parent) {

			if (convertView == null) {
				convertView = inflater.inflate(R.layout.card_record, null);
			}
			
			RelativeLayout rel = (RelativeLayout)convertView.findViewById(R.id.card_rel);
			// The background is set on every call because convertView is reused, so a row that
			// used to be last must get the regular background back.
			if(position == getCount() - 1) {
				rel.setBackgroundResource(R.drawable.list_item_last);
			}
			else {
				rel.setBackgroundResource(R.drawable.list_item_first);
			}
				dateView = (TextView)convertView.findViewById(R.id.date);
				timeView = (TextView)convertView.findViewById(R.id.time);
				moneyView = (TextView)convertView.findViewById(R.id.money);
				typeView = (TextView)convertView.findViewById(R.id.type);				
						
				item = ((String) records.get(position)).split(",");
				if(item.length > 1){					
					dateView.setText(item[1]);				
				}
				if(item.length > 2){
					timeView.setText(item[2]);
				}
				if(item.length > 0){
					if(item[0].equals("02")){		
						moneyView.setText("+" + item[3] + "元");
						typeView.setText("充值");
						moneyView.setTextColor(convertView.getResources().getColor(R.color.word_green));
					}else if(item[0].equals("06")){
						moneyView.setText("-" + item[3] + "元");
						typeView.setText("消费");
						moneyView.setTextColor(convertView.getResources().getColor(R.color.word_red));
					}else{
						moneyView.setText(item[0]);
					}					
				}
			
			return convertView;
		}
	}	

	/**
	 * Consumes the back key on press, so the default back handling never runs; the real work is
	 * done on release in onKeyUp.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean HandledFlag = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			HandledFlag = true;
		}

		if (HandledFlag == true) {
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean HandledFlag = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			AppState.screenState = 0;
			// Release of the back key runs teardown directly: onDestroy dismisses any open alert
			// and calls finish().
			onDestroy();
			HandledFlag = true;
		}
		if (HandledFlag == true) {
			return true;
		} else
			return super.onKeyUp(keyCode, event);
	}

	@Override
	protected void onDestroy() {
	
		super.onDestroy();
		alertInit();	
		AppState.screenState = 0;
		this.finish();
		
	}
	
	@Override
	public void onSaveInstanceState(Bundle state) {
		super.onSaveInstanceState(state);
		// Uses the same keys as the launching extras, so onCreate and onRestoreInstanceState read
		// the same names.
		state.putString("cardNo", cardNo);
		state.putString("balance", balance);
		state.putString("type", cardType);
	}	
	
	@Override
	public void onRestoreInstanceState(Bundle state) {
		super.onRestoreInstanceState(state);
		cardNo = state.getString("cardNo");
		balance = state.getString("balance");
		cardType = state.getString("type");
		// The restored number replaces AppState.cardNo only when the shared value has been
		// cleared.
		if(AppState.cardNo.equals("")){
			AppState.cardNo = cardNo;
		}
	}
	
	/**
	 * Same reflective lookup as getPdaVersion, for ro.build.date.
	 */
	private static String getBuildDate() {
		String buildDate = "";
		try {
			Class<?> c = Class.forName("android.os.SystemProperties");
			Object osSystemProperties = null;
			Class<?>[] typeArgs = new Class[2];
			typeArgs[0] = String.class;
			typeArgs[1] = String.class;
			java.lang.reflect.Method m = c.getMethod("get", typeArgs);
			Object[] valueArgs = new Object[2];
			valueArgs[0] = "ro.build.date";
			valueArgs[1] = "no message";
			buildDate = (String) m.invoke(osSystemProperties, valueArgs);
		} catch (Exception e) {
			buildDate = (e.getStackTrace().toString());
		}
		return buildDate;
	}

	/**
	 * Version read from the versionHide preference and passed to isUpgradeNeeded along with the
	 * server version.
	 */
	String hiddenVersion = "";
	boolean isFirstLoad = false;

	/**
	 * 升级对话框
	 */
	private void showUpgradeConfirmDialog(String upgradeTip) {
		// Optional upgrade prompt with cancel, confirm and a checkbox. Tips separated by "&" go
		// one per line: "a&b" becomes the greeting line, a blank line, then "a" and "b".
		LayoutInflater inflater = (LayoutInflater) CardActivity.this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View dialogView = inflater.inflate(R.layout.alert_two_btn_title, null);
		TextView tipInfo = (TextView) dialogView
				.findViewById(R.id.text1);
		String message = "欢迎升级" + AppState.serverVersion + "新版\n\r\n\r";
		String[] upTips = upgradeTip.split("&");
		for(int i=0; i < upTips.length; i++){
			message = message + upTips[i] + "\n\r";
		}
		tipInfo.setText(message);
		// 创建对话框
		alertInit();
		alert = new AlertDialog.Builder(CardActivity.this).create();
		WindowManager.LayoutParams lp = alert.getWindow().getAttributes();
		// The dialog is 90% of the stored screen width, e.g. 720 px gives 648.
		lp.width = (int)(AppState.screenWidth * 0.9); // 设置宽度
		alert.getWindow().setAttributes(lp);
		alert.show();
		// Set after show(), because AlertDialog installs its own layout when first shown and would
		// replace a view set earlier.
		alert.getWindow().setContentView(dialogView);
		TextView version = (TextView) dialogView.findViewById(R.id.text2);
		version.setText("版本：" + AppState.serverVersion);

		CheckBox anyBox = (CheckBox) dialogView.findViewById(R.id.version_check);
		anyBox.setOnCheckedChangeListener(new CardCheckedChangeListener(this));
		Button cancelBtn = (Button) dialogView.findViewById(R.id.cancel);
		cancelBtn.setOnClickListener(new CardUpgradeCancelListener(CardActivity.this));
		Button confirmBtn = (Button) dialogView.findViewById(R.id.confirm);
		confirmBtn.setOnClickListener(new CardUpgradeConfirmListener(CardActivity.this));
	}
	
	/**
	 * 升级对话框
	 */
	private void showUpgradeDialog(String upgradeTip) {
		// Forced-upgrade variant: same message layout, but only a confirm button and not
		// cancelable, so it can only be left by confirming.
		LayoutInflater inflater = (LayoutInflater) CardActivity.this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View dialogView = inflater.inflate(R.layout.alert_no_back_btn_title, null);
		TextView tipInfo = (TextView) dialogView
				.findViewById(R.id.text1);
		String message = "欢迎升级" + AppState.serverVersion + "新版\n\r\n\r";
		String[] upTips = upgradeTip.split("&");
		for(int i=0; i < upTips.length; i++){
			message = message + upTips[i] + "\n\r";
		}
		tipInfo.setText(message);
		// 创建对话框
		
		alertInit();
		alert = new AlertDialog.Builder(CardActivity.this).create();
		WindowManager.LayoutParams lp = alert.getWindow().getAttributes();        
		lp.width = (int)(AppState.screenWidth * 0.9); // 设置宽度
		alert.getWindow().setAttributes(lp);	
		
		alert.show();
		alert.getWindow().setContentView(dialogView);
		alert.setCancelable(false);
		TextView version = (TextView) dialogView.findViewById(R.id.text2);
		version.setText("版本：" + AppState.serverVersion);
		Button confirmBtn = (Button) dialogView.findViewById(R.id.confirm);
		confirmBtn.setOnClickListener(new CardUpgradeListener(CardActivity.this));
		
	}
	
	@Override
	public void alertInit(){
		if(alert!=null)alert.dismiss();
	}

	/**
	 * Same reflective lookup as getPdaVersion, for gsm.version.baseband.
	 */
	private static String getBasebandVersion() {
		String baseBandVersion = "";
		try {
			Class<?> c = Class.forName("android.os.SystemProperties");
			Object osSystemProperties = null;
			Class<?>[] typeArgs = new Class[2];
			typeArgs[0] = String.class;
			typeArgs[1] = String.class;
			java.lang.reflect.Method m = c.getMethod("get", typeArgs);
			Object[] valueArgs = new Object[2];
			valueArgs[0] = "gsm.version.baseband";
			valueArgs[1] = "no message";
			baseBandVersion = (String) m.invoke(osSystemProperties, valueArgs);
		} catch (Exception e) {
			baseBandVersion = (e.getStackTrace().toString());
		}
		return baseBandVersion;
	}
	private PushReceiver pushReceiver;
	public Handler taskHandler = new CardEventHandler(this);	
	
	/**
	 * The "msg" string in the bundle is either a progress code from the upgrade service or a raw
	 * server reply. Every path returns false, so the Handler still runs its own handleMessage
	 * afterwards.
	 */
	public boolean handleMessage(Message msg) {
		if(msg!=null){
			String responseMsg = msg.getData().getString("msg");
			if(responseMsg.equals("9995")){//更新百分比
				if(upgradeDialog != null){
					// Values from 98 up show as complete: 97 gives "97%" and 98 gives "100%".
					if(UpGradeService.progress < 98){
						upgradeDialog.setMessageText(UpGradeService.progress + "%");						
					}else{
						upgradeDialog.setMessageText("100%");
					}
				}							
			}else if(responseMsg.equals("9994")){
				toastView("升级失败");	
				if(AppState.loadingDialog != null){
					AppState.loadingDialog.hide();
				}
				if(upgradeDialog != null){
					upgradeDialog.dismiss();
				}
			}else{//服务器返回信息
				String errorMsg;
				HashMap resultMap = new HashMap();
				resultMap = NetworkTask.parseResponse(responseMsg);
				String rtnType = (String) resultMap.get("type");
				// Type "1111" is an error reply: codes 401, 301 and 302 are ignored, 201 opens a
				// dialog only if errorMsg is non-empty, and any other code shows errorMsg as a
				// toast.
				if (rtnType.equals("1111")) {				
					String returnCode = (String) resultMap.get("errorCode");					
					if (returnCode.equals("401")) {
					} else if (returnCode.equals("201")) {
						errorMsg = (String) resultMap.get("errorMsg");
						if (resultMap.get("errorMsg") != null
								&& !resultMap.get("errorMsg").equals("") ) {
							resultView("提示", errorMsg);
						}
					}else if(returnCode.equals("301") || returnCode.equals("302")){						

					}else{
						toastView((String) resultMap.get("errorMsg"));	
					}	
				
				}else if(rtnType.equals("0197")){
					String repCode = (String)resultMap.get("repCode");
					String repMsg = (String)resultMap.get("repMsg");					
					// repMsg splits on "$" into three parts: server version, upgrade tips joined
					// by "&", and button text. repCode has four characters: the first set to "1"
					// means forced, the second set to "1" means an upgrade exists, and the last
					// two are "00" when the location is known.
					String[] res = repMsg.split("\\$");					
					if(repCode.length() == 4){		
						/**检测是否更新**/
						if(repCode.substring(1,2).equals("1")){
							
							/**强制更新**/
							if(repCode.substring(0,1).equals("1")){
								// For "1100" with three parts, the forced dialog opens and the
								// method returns, so the location check below is skipped.
								if(res.length == 3){
									AppState.upgradeType = 2;
									AppState.serverVersion = res[0];
									showUpgradeDialog(res[1]);
									return false;
								}else{
									toastView("数据不完整");
									return false;
								}																				
							/**提示更新**/
							}else{	
								if(res.length == 3){
									
									/**版本隐藏**/
									PrefsStore sData = this.sData;
									hiddenVersion = sData.getValueByResId(R.string.versionHide);
									AppState.serverVersion = res[0];
									
									// The prompt shows only if the upgrade checker accepts the
									// server version against the hidden one, the tips are
									// non-empty and MainActivity is not running; the version shown
									// is then saved under versionUp.
									if(upgradeHelper.isUpgradeNeeded(AppState.serverVersion, hiddenVersion) && (!res[1].equals("") && !MainActivity.isRunning)){
										AppState.upgradeType = 1;
										showUpgradeConfirmDialog(res[1]);
										PrefsStore sData1 = this.sData;										
										sData1.putValueByResId(R.string.versionUp, "" + AppState.serverVersion);
									}									
								}else{
										toastView("数据不完整");
										return false;
								}									
							}
						}														
					
						/**检测是否定位**/
						if(repCode.substring(2, 4).equals("00")){	
							//未定位
							PrefsStore sData= this.sData;
							coordinate = sData.getValueByResId(R.string.coordinate);
							if(coordinate.equals("")){								
								requestQuery(coordinateCode);								
							}else{								
								confirmButton.setText("我要充值");	
								updateRechargeButton();									
							}
						}else{
							//异常
							if(res.length == 3){
								confirmButton.setText(res[2]);
							}else{
								toastView("数据不完整");
							}							
						}
						
					}else{
						toastView("数据获取错误");
					}
					
				}else if(rtnType.equals("0198")){
					errorMsg = (String)resultMap.get("errorMsg");
					confirmButton.setText(errorMsg);					
				}else if(rtnType.equals("0185")){
					String point = (String)resultMap.get("coordinate");					
					if(point != null){
						PrefsStore sData = this.sData;
						sData.putValueByResId(R.string.coordinate, point);											
					}								
					confirmButton.setText("我要充值");	
					updateRechargeButton();	
													
				}else if(rtnType.equals("0186")){
					confirmButton.setText("该机型暂不支持充值"); 
					hintButton.setVisibility(View.VISIBLE);
				}else if(responseMsg.contains("请求失败")){
					netAvailable = false;
					confirmButton.setText("网络不给力");
				}else if(resultMap.get("errorMsg") != null && !resultMap.get("errorMsg").equals("") ){
					errorMsg = (String) resultMap.get("errorMsg");
					resultView("提示", errorMsg);
					confirmButton.setText("数据获取失败");
				}
			}
			
		}	
		return false;
	}
	
	/**
	 * Recharge stays disabled and grey while cardNo holds the "读卡异常" read-error text; otherwise
	 * the button turns blue and opens recharge on click.
	 */
	private void updateRechargeButton(){
		if(!cardNo.startsWith("读卡异常")){
			confirmButton.setTextColor(this.getResources().getColor(R.color.blue));
			confirmButton.setClickable(true);
			confirmButton.setOnClickListener(new CardRechargeListener(CardActivity.this));			
		}else{
			confirmButton.setTextColor(this.getResources().getColor(R.color.word_grey));
			confirmButton.setClickable(false);				
		}
	}
	
	/**
	 * 查询卡片状态（余额、类型）
	 */
	static void queryCardStatus(CardActivity activity) {
		// The client id is filled in lazily. The "0196" query with balance and card type is sent
		// only when both the card number and the client id are non-empty.
		if(AppState.clientId.equals("")){
			AppState.clientId = UpgradeChecker.getClientId();
		}
		if(!AppState.cardNo.equals("") && !AppState.clientId.equals("")){
			activity.queryTask = new NetworkTask("0196", (byte) 0);
			activity.queryTask.execute(new String[]{activity.balance, activity.cardType});
			if(AppState.loadingDialog != null){
				AppState.loadingDialog.hide();
			}
		}
	}
	
	/**
	 * 上报终端信息以获取定位
	 */
	static void queryCoordinate(CardActivity activity) {
		// Sends the device model, the three cached system properties, and the subscriber and
		// device ids as a "0184" request, then hides the shared loading dialog.
		activity.queryTask = new NetworkTask("0184", (byte) 0);
		activity.queryTask.execute(new String[]{activity.deviceModel, AppState.buildDate, AppState.basebandVersion,
				AppState.pdaVersion, AppState.subscriberId, AppState.deviceId});
		if(AppState.loadingDialog != null){
			AppState.loadingDialog.hide();
		}
	}
	
	/**
	 * Must run after setContentView and onContentChanged, because it reads views from the layout
	 * and attaches listeners to drawer.
	 */
	static void initViews(CardActivity activity) {
		activity.cardNoView = (TextView) activity.findViewById(R.id.kahao);
		String cardNoLabel = activity.cardNoView.getText().toString();
		SpannableString cardNoSpan = new SpannableString(cardNoLabel);
		// The span covers the whole existing label, so the text set in the layout is kept and
		// shown in bold.
		cardNoSpan.setSpan(new StyleSpan(Typeface.BOLD), 0, cardNoLabel.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		activity.cardNoView.setText(cardNoSpan);
		activity.cityView = (TextView) activity.findViewById(R.id.chengshi);
		String cityLabel = activity.cityView.getText().toString();
		SpannableString citySpan = new SpannableString(cityLabel);
		citySpan.setSpan(new StyleSpan(Typeface.BOLD), 0, cityLabel.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		activity.cityView.setText(citySpan);
		activity.balanceView = (TextView) activity.findViewById(R.id.yue);
		String balanceLabel = activity.balanceView.getText().toString();
		SpannableString balanceSpan = new SpannableString(balanceLabel);
		balanceSpan.setSpan(new StyleSpan(Typeface.BOLD), 0, balanceLabel.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		activity.balanceView.setText(balanceSpan);
		activity.cardNumView = (TextView) activity.findViewById(R.id.card_num);
		activity.cardTypeView = (TextView) activity.findViewById(R.id.card_type);
		activity.cardBalanceView = (TextView) activity.findViewById(R.id.card_balance);
		activity.recordList = (ListView) activity.findViewById(R.id.record);
		activity.memImageView = (ImageView) activity.findViewById(R.id.mem_img_record);
		activity.drawer.setOnDrawerOpenListener(new CardDrawerCloseListener(activity));
		activity.drawer.setOnDrawerCloseListener(new CardDrawerOpenListener(activity));
		activity.backView = (ImageView) activity.findViewById(R.id.back);
		activity.backView.setOnClickListener(new CardExitListener(activity));
		activity.confirmButton = (Button) activity.findViewById(R.id.card_confirm);
		// Starts unclickable; only updateRechargeButton makes it clickable.
		activity.confirmButton.setClickable(false);
		// 根据卡号前缀匹配城市名称
		String[] localNos = AppState.activity.getResources().getString(R.string.localNo).split(",");
		String[] localNames = activity.getResources().getString(R.string.localName).split(",");
		for(int i=0; i < localNos.length; i++){
			if(activity.cardNo.startsWith(localNos[i])){
				activity.cardTypeName = localNames[i];
			}
		}
		activity.tipText = AppState.activity.getResources().getString(R.string.tishi_card);
		activity.hintButton = (ImageButton) activity.findViewById(R.id.buttonhint);
		activity.hintButton.setOnClickListener(new CardConsumeListener(activity));
	}
	
	@Override
	protected void onStart() {
		// The receiver listens for broadcasts whose action is this class's full name, and is
		// registered and unregistered in step with onStart and onStop.
		registerReceiver(pushReceiver, new IntentFilter(this.getClass().getName()));
		super.onStart();
	}

	@Override
	protected void onStop() {
		unregisterReceiver(pushReceiver);
		super.onStop();
	}
	
	@Override
	protected void onResume() {
		super.onResume();	
	}	
	

}
