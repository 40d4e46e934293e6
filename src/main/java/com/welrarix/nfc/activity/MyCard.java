/*
 * Shows the signed-in user's bus cards and reacts to network replies and NFC card taps. Requests
 * go out through NetworkTask objects, and MyCard's handleMessage receives the replies via
 * AppState.handler, dispatching on the parsed "type" field. A card-list reply rebuilds the swipe
 * list or shows the empty state, and may chain a red-packet query. UI actions such as refresh,
 * delete confirmation and item taps are routed as numbered messages to the MyCardHandler in
 * handler. Card numbers and tokens pass between steps through AppState rather than parameters.
 */
package com.welrarix.nfc.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.MifareClassic;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.liu.zhen.libs.SwipeMenuListView;
import com.welrarix.nfc.app.context.AppState;
import com.welrarix.nfc.net.NetworkTask;
import com.welrarix.nfc.util.PrefsStore;
import com.welrarix.upgrade.UpgradeInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The activity acts as a Handler.Callback: onCreate and onResume wrap it in a new Handler stored
 * in AppState.handler, so messages posted there land in handleMessage.
 */
public class MyCard extends BaseActivity implements View.OnClickListener{
    /*
     * @内容
     * @我的公交卡
     * 
     * */
    
    private final String tag = "MyCard";
    private final String title = "我的公交卡";
    
    ImageView backButton;
    ImageView noCardImage;
    TextView noCardText;
    public CardListAdapter cardAdapter;
    AlertDialog alertDialog;
    
    TextView nicknameText;
    String mobile = "";
    LinearLayout addCardLayout; //添加公交卡
    TextView addCardHint; //添加公交卡提示
    
    RedPacketDialog redPacketDialog;
    Button redPacketButton;
    Button dialogBackButton;
    /**
     * Set to true once the red-packet dialog has been shown for a non-empty list.
     */
    private boolean redPacketShown = false;
    LinearLayout netDropdown;
    
    SwipeMenuListView cardList;
    /**
     * Null means the last list reply carried no card numbers; otherwise it holds one entry per
     * card.
     */
    String[] cards;
    NetworkTask cardTask;
    /* dropdown */
    private boolean netAvailable = true;
 

    private final byte stateIdle    = 0;
    private final byte stateLoading = 1;
    private final byte stateError   = 2;

    public Handler handler = new MyCardHandler(this);
       
    /**
     * Each row map pairs one card number with the current AppState.token; returns an empty list
     * when cards is null, so the adapter never sees null.
     */
    private ArrayList buildCardItems() {
        ArrayList arrayList = new ArrayList();
        if (cards == null)
            return arrayList;
        for (int i = 0; i < cards.length; i++) {
            HashMap hashMap = new HashMap();
            hashMap.put("content", cards[i]);
            hashMap.put("token", AppState.token);
            arrayList.add(hashMap);
        }
        return arrayList;
    }

    void requestCardList() {
        cardTask = new NetworkTask("0157", (byte) 0);
        cardTask.execute(new String[0]);
    }

    void requestRedPacketList() {
        cardTask = new NetworkTask("0202", (byte) 0);
        new UpgradeInfo();
        String value = UpgradeInfo.getValue();
        cardTask.execute(new String[]{"1", "2", "get", value});
    }

    void requestDeleteCard() {
        cardTask = new NetworkTask("0241", (byte) 0);
        cardTask.execute(new String[]{AppState.cardNo, AppState.token});
    }

    // width of a swipe menu item: 90dp in pixels
    int getMenuItemWidth() {
        // For example, on a screen with density 3.0 this yields 270 pixels.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 90.0F, getResources().getDisplayMetrics());
    }
    
    
    /**
     * Looks up row i in the adapter's static data list and posts message 3 to handler with that
     * row's card number and token. The local named amount actually holds the card number.
     */
    public final void requestCardInfo(int i) {
        String amount = ((HashMap) CardListAdapter.dataList.get(i)).get("content").toString();
        String token = ((HashMap) CardListAdapter.dataList.get(i)).get("token").toString();
        Message message = new Message();
        message.what = 3;
        Bundle bundle = new Bundle();
        bundle.putString("cardNo", amount);
        bundle.putString("token", token);
        message.setData(bundle);
        this.handler.sendMessage(message);
    }
    
    public final void saveSetting(String key, String value) {
        sData.putValue(key, value);
    }
  
    @Override
    public void alertInit(){
        if (alertDialog != null) {
            alertDialog.dismiss();
        }
    }

    /**
     * opCode is passed straight to handler as the message's what value. While netAvailable is
     * false, the network is re-checked first: if it is back, the flag is reset and the message is
     * sent; if not, the offline banner and a toast are shown and nothing is sent.
     */
    public final void refreshCards(int opCode) {
        if (netAvailable) {
            netDropdown.setVisibility(View.GONE);
            handler.sendEmptyMessage(opCode);
        } else {
            if (!super.isNetState()) {
                netDropdown.setVisibility(View.VISIBLE);
                toastView("网络不给力");
            } else {
                netAvailable = true;
                netDropdown.setVisibility(View.GONE);
                handler.sendEmptyMessage(opCode);
            }
        }
    }
    
    /**
     * Stores the card number and token in AppState first, so they are available later without
     * being passed again.
     */
    public final void showDeleteDialog(String str, String str2) {
        AppState.cardNo = str;
        AppState.token = str2;
        View inflate = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.alert_two_btn, null);
        TextView textView = (TextView) inflate.findViewById(R.id.text1);
        textView.setText("确认删除?");
        TextView textView2 = (TextView) inflate.findViewById(R.id.title);
        textView2.setText("提示");
        textView2.getPaint().setFakeBoldText(true);
        textView.setGravity(1);
        // Dismisses any earlier dialog so only one alertDialog is on screen.
        alertInit();
        this.alertDialog = new AlertDialog.Builder(this).create();
        this.alertDialog.show();
        // The custom layout is installed after show(), once the dialog's window has been built.
        this.alertDialog.getWindow().setContentView(inflate);
        WindowManager.LayoutParams attributes = this.alertDialog.getWindow().getAttributes();
        // Sized from the screen: on a 1080x1920 screen the dialog is 972 pixels wide and 576 high.
        attributes.height = (int) (((double) AppState.screenHeight) * 0.3d);
        attributes.width = (int) (((double) AppState.screenWidth) * 0.9d);
        this.alertDialog.getWindow().setAttributes(attributes);
        Button button = (Button) inflate.findViewById(R.id.cancel);
        button.setText("取消");
        button.setOnClickListener(new CancelClickListener(this));
        Button button2 = (Button) inflate.findViewById(R.id.confirm);
        button2.setText("确定");
        button2.setOnClickListener(new ConfirmDeleteListener(this,str, str2));
    }
	
    @Override
    public boolean handleMessage(Message msg) {
    	if (msg!=null){
    		String msgStr = msg.getData().getString("msg");
    		Map<String,Object> paramsMap = new HashMap<String,Object>();
			paramsMap = NetworkTask.parseResponse(msgStr);
			// Generic reply: 401 clears the token and asks for login again, 201 shows a dialog
			// only when errorMsg is non-empty, 301 and 302 are ignored, and any other code is
			// shown as a toast.
			if (paramsMap.get("type").equals("1111")){ //通用返回
				if (paramsMap.get("errorCode").equals("401")){
					AppState.token = "";
					this.isNeedLogon(title);
				}
				else if (paramsMap.get("errorCode").equals("201")){
					if (paramsMap.get("errorMsg") != null && !paramsMap.get("errorMsg").equals(""))
						resultView("提示",(String) paramsMap.get("errorMsg"));
				}
				else if (paramsMap.get("errorCode").equals("301") || paramsMap.get("errorCode").equals("302")){
					
				}
				else{
					toastView((String) paramsMap.get("errorMsg"));
				}
				
			}
			else if (paramsMap.get("type").equals("0158")){
				// "A,B" becomes two cards, "A" becomes one, and an empty or null string leaves
				// cards null, which selects the empty-state views below.
				String cardStr = (String) paramsMap.get("cards");
				if (cardStr != null && cardStr.contains(","))
					this.cards = cardStr.split(",");
				else if (!"".equals(cardStr) && cardStr != null){
					this.cards = new String[1];
					this.cards[0] = cardStr;
				}
				else
					this.cards = null;
				
				if (this.cards != null && cards.length > 0){
					cardAdapter = new CardListAdapter(this, buildCardItems());
                    cardList.setAdapter(cardAdapter);
                    CardSwipeMenuCreator creator = new CardSwipeMenuCreator(this);
                    cardList.a(creator);
                    cardList.a(new CardMenuItemClickListener(this));
                    cardList.a(new CardSwipeListener(this));
                    cardList.setOnItemClickListener(new CardItemClickListener(this));
                    cardList.setVisibility(View.VISIBLE);
                    noCardImage.setVisibility(View.GONE);
                    noCardText.setVisibility(View.GONE);
				}
				else{
	                 cardList.setVisibility(View.GONE);
	                 nicknameText.setVisibility(View.GONE);
	                 noCardImage.setVisibility(View.VISIBLE);
	                 noCardText.setVisibility(View.VISIBLE);
				}
				// Message 5 is posted to handler whether or not any cards were found.
				handler.sendEmptyMessage(5);
				
                // When the flag is still set, a red-packet query follows the card list; the 0203
                // branch clears it once packets are found, so the dialog is not offered again.
                if (AppState.checkRedPacket) {
                    refreshCards(1);
                }
            } 
			//--------------------------------------- 查询用户的红包数量
            else if (paramsMap.get("type").equals("0203")) {
            	// The dialog appears only for a non-empty list; an empty list leaves the flag set.
            	int listSize = ((ArrayList)paramsMap.get("redpacketlist")).size();
            	if (listSize > 0) {
            		this.redPacketShown = true;
            		AppState.checkRedPacket = false;
            		redPacketDialog.show();
            		
            	}
            } else if (paramsMap.get("type").equals("0204")) {
                // this response needs no handling here
            } else if (paramsMap.get("type").equals("0242")) {
            	String repCode = (String) paramsMap.get("repCode");
                String repMsg = (String) paramsMap.get("repMsg");
                resultView("提示",repMsg);
                // After a delete reply, the selected card is cleared and the list is fetched again
                // with opCode 0.
                AppState.cardNo = "";
                refreshCards(0);
                AppState.cardIndex = 0;
            } else if(paramsMap.get("type").equals("0243")){
                String errorCode = (String) paramsMap.get("errorCode");
                Log.i(this.tag, "---错误代码--->" + errorCode);
                String errorType = (String) paramsMap.get("errorMsg");
                Log.i(this.tag, "---错误信息--->" + errorType);
                resultView("提示",errorType);
            } else if (msgStr.contains("请求失败")) {
            	toastView("请求失败");
                // Marks the network as unavailable, so the next refreshCards call re-checks
                // connectivity before sending.
                this.netAvailable = false;
                netDropdown.setVisibility(View.VISIBLE);
            } else{
            	if (paramsMap.get("errorMsg") != null && !paramsMap.get("errorMsg").equals(""))
					toastView((String) paramsMap.get("errorMsg"));
            }
    	}
        return false;
    }

    @Override
    public void onClick(View v) {
        
    }
    
    @Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mycard_new);
		AppState.currentActivity = this;
        AppState.handler = new Handler(this);
        addCardHint = (TextView) findViewById(R.id.addcardtexttishi);
        netDropdown = (LinearLayout) findViewById(R.id.net_dropdown_1);
        AppState.netDropdownView = netDropdown;
        // Starting offline sets the flag and shows the banner before the first refreshCards call
        // below, which then only shows the toast.
        if (!super.isNetState()) {
            netAvailable = false;
            netDropdown.setVisibility(View.VISIBLE);
        }
        // Prefs are read after this call, from a fresh PrefsStore held in sData.
        this.isNeedLogon(title);
    	this.sData = new PrefsStore();
    	mobile = this.sData.getValueByResId(R.string.mobile);
    	nicknameText = (TextView) findViewById(R.id.list_gsi_name_nicheng);
    	redPacketShown = false;
    	/*
    	 * 红包界面
    	 */
    	redPacketDialog = new RedPacketDialog(this);
    	redPacketButton = (Button) redPacketDialog.findViewById(R.id.toredpacklist);
    	redPacketButton.setOnClickListener(new RedPacketButtonListener(this));
    	dialogBackButton = (Button) redPacketDialog.findViewById(R.id.dialogback);
    	dialogBackButton.setOnClickListener(new DialogBackListener(this));
    	cardList = (SwipeMenuListView) findViewById(R.id.listMycard);
    	backButton = (ImageView) findViewById(R.id.mycardback);
    	noCardImage = (ImageView) findViewById(R.id.showNocardImage);
    	noCardText = (TextView) findViewById(R.id.showNocardText);
    	
    	backButton.setOnClickListener(new CardBackListener(this));
    	netDropdown.setOnClickListener(new NetDropdownListener(this));
    	// Needs netDropdown and the list views found above, since both refreshCards and the
    	// replies it leads to touch them.
    	refreshCards(0);
    	
    	addCardLayout = (LinearLayout) findViewById(R.id.addcardlinear);
    	addCardLayout.setOnClickListener(new AddCardListener(this));
	}

	@Override
    protected void onDestroy(){
        super.onDestroy();
        alertInit();
        finish();
    }

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed on key-down and acted on in onKeyUp.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.onDestroy(); 
		}
		return super.onKeyUp(keyCode, event);
	}
	
    @Override
    public void onNewIntent(Intent intent){
    	// Tag taps are ignored while the delete dialog is showing.
    	if(null == alertDialog || !alertDialog.isShowing()){
        Tag tagCard = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
        // Stores the tag in AppState before calling readCardInfo.
        AppState.currentTag = tagCard;
        String msg = apduFacade.readCardInfo();
        // A read failure is reported as "not supported" only when the tag is MIFARE Classic; other
        // failures produce no message.
        if(msg.startsWith("读卡异常")){
            if(tagCard != null){
                MifareClassic card = MifareClassic.get(tagCard);
                if(null != card){
                	resultSupportView("提示", "此卡不支持");
                }
            }
        }else{
            // A result such as "123&45.60&1" splits into card number, balance and type; fewer than
            // three parts are ignored.
            String[] part = msg.split("&");
            if(part.length>2){
        		strCardNo  = part[0];
        		strBalance = part[1];
        		strType    = part[2];
        		//--------------------------------------- 如果读到"读卡异常"这样的数据，说明失败了
                if(msg.contains("读卡异常")) return;
                //--------------------------------------- 不是"读卡异常"并且有卡号，直接跳到卡详情

        		alertInit();
        		// Both AppState and the intent extras receive the card number before CardActivity
        		// starts.
        		AppState.cardNo = strCardNo;
        		Intent intentM = new Intent();
        		intentM.putExtra("cardNo", strCardNo);
            	intentM.putExtra("balance", strBalance);
            	intentM.putExtra("type", strType);
        		intentM.setClass(this, CardActivity.class); 
        		startActivity(intentM);
            }
        }
    }}

    @Override
    protected void onResume(){
        super.onResume();
        AppState.currentActivity = this;
        // Re-registers this activity and a fresh callback handler, since another screen may have
        // replaced them while this one was in the background.
        AppState.handler = new Handler(this);
    }
}
