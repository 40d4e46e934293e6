/*
 * An NFC payment screen: it renders an order passed in intent extras, reads a tapped transit card
 * through ApduFacade, and drives the payment through NetworkTask requests. onNewIntent parses each
 * card read, checks card type and balance, and on a first tap loads the card into NetworkTask's
 * static fields and posts stepOne through dispatchMessage. Server replies arrive in handleMessage
 * through AppState.handler, which compares the card balance before the payment (cardId) with the
 * balance read afterwards to decide success. When that read-back fails, state becomes stateActive
 * and the next tap of the same card, matched against the static orderParams map, completes the
 * check.
 */
package com.welrarix.nfc.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.MifareClassic;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.welrarix.nfc.app.context.AppState;
import com.welrarix.nfc.card.ApduFacade;
import com.welrarix.nfc.net.NetworkTask;

import java.math.BigDecimal;
import java.util.HashMap;

/**
 * Implements Handler.Callback so that the Handler built in onCreate and stored in AppState.handler
 * delivers its messages to handleMessage.
 */
public class OrderActivity extends BaseActivity implements Handler.Callback, Runnable
{
    private ImageView backButton;
    private ScrollView msgScroll;
    /**
     * A semicolon-separated list of "label：value" entries from the intent, rendered row by row by
     * buildOrderItems.
     */
    private String showMsg = "";
    private String orderId = "";
    private String msgType = "";
    private String productName = "";
    private String productNum = "";
    private String reserved = "";
    private String productDesc = "";
    private AlertDialog alertDialog;
    /**
     * keyA and keyB are the two comma-separated halves of keyInfo; for example "FFFFFFFF,2" gives
     * keyA "FFFFFFFF" and keyB "2". They go to NetworkTask.cardCsn and NetworkTask.phyType.
     */
    private String keyA = "";
    private String keyB = "";
    private String orderType = "";
    /**
     * Order amount as a digit string whose last two digits are the fraction, as isBalanceEnough
     * reads it: "1250" is treated as 12.50.
     */
    private String orderAmount = "";
    
    /**
     * Set to the measured height of the item list on each buildOrderItems call.
     */
    public static int listHeight = 0;
    
    private TextView titleView;
    private TextView textView;
    private LinearLayout itemsLayout;
    private LinearLayout payLayout;
    /**
     * False after onCreate finds no network or a response contains "请求失败"; dispatchMessage
     * rechecks the network before trusting it again.
     */
    private boolean netOk = true;
    LinearLayout netDropdown;
    RelativeLayout titleBar;
    LinearLayout tipLayout;
    int tipHeight;
    ImageButton hintButton;
    ImageButton hintKnowButton;
    RuleInfoDialog hintView;

    public static OrderActivity instance;
    /**
     * Static and replaced with a new map in every onCreate. handleMessage fills it from the server
     * reply, and both submitPayment and the re-tap path in onNewIntent read from it.
     */
    public static HashMap orderParams;

    private final byte stateIdle = 0;
    private final byte stateActive = 1;
    /**
     * stateActive means a deduction went through but the balance read-back failed, so the next tap
     * verifies that payment instead of starting a new order.
     */
    private byte state = stateIdle;
    
    /**
     * Set by submitPayment. It is cleared by a 0221/0222 reply, or by the next reply of an
     * unhandled type, which is then dropped silently.
     */
    public boolean paying = false;
    
    /**
     * The only step value this class sends, posted from onNewIntent when an idle tap passes every
     * card check.
     */
    private final int stepOne = 1;
    @SuppressWarnings("unused")
	private final int stepTwo = 2;
    @SuppressWarnings("unused")
	private final int stepThree = 3;
    
    private PayAnimationView progressView;
    
    /**
     * dispatchMessage posts step numbers to this handler; it is separate from AppState.handler,
     * which delivers server replies to handleMessage.
     */
    public Handler handler = new ActivityMessageCallback(this);
    
    /**
     * Inflates one order_list_item row per entry and splits the entry on the full-width colon:
     * "商品：水票" shows title "商品：" and text "水票". The list is then measured with no size limits so
     * listHeight holds its natural height before it is attached to the scroll view.
     */
    private LinearLayout buildOrderItems(String[] element)
    {
        itemsLayout = new LinearLayout(this);
        itemsLayout.setOrientation(LinearLayout.VERTICAL);
        
        for(int i = 0; i < element.length; i++)
        {
            LayoutInflater inflater = LayoutInflater.from(this);
            View myView = inflater.inflate(R.layout.order_list_item,null);
            
            // The split uses the full-width "：", not ":"; for "a：b：c" only "a" and "b" are shown.
            String[] item = element[i].split("：");
            
            titleView = (TextView)myView.findViewById(R.id.title);
            textView = (TextView)myView.findViewById(R.id.text);
            
            // An entry without the colon still adds a row, with the layout's default texts.
            if(item.length > 1)
            {
                titleView.setText(item[0] + "：");
                textView.setText(item[1]);
            }
            
            itemsLayout.addView(myView);
        }
        
        // UNSPECIFIED with size 0 lets the layout report its natural size even though it has no
        // parent yet.
        int w = View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED);
        
        itemsLayout.measure(w,h);
        int height = itemsLayout.getMeasuredHeight();
        int width = itemsLayout.getMeasuredWidth();
        
        listHeight = itemsLayout.getMeasuredHeight();
        
        return itemsLayout;
    }
    
    /**
     * A non-cancelable dialog with no button that asks the user to tap the card again. Any earlier
     * alertDialog is dismissed first so only one is on screen, and onNewIntent dismisses this one
     * once the re-tap is handled.
     */
    private void showAlert(String content)
    {
        LayoutInflater inflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
        View myView = inflater.inflate(R.layout.alert_no_btn,null);

        TextView text = (TextView)myView.findViewById(R.id.alert_one_text);

        text.setText(content);

        if(alertDialog != null)
        {
            alertDialog.dismiss();
        }

        // show() comes before setContentView because AlertDialog installs its own layout when
        // first shown, which would replace content set earlier.
        alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.show();
        alertDialog.getWindow().setContentView(myView);

        WindowManager.LayoutParams lp = alertDialog.getWindow().getAttributes();
        // The dialog is 80% of the screen width; its height stays as the window sets it.
        lp.width = (int)(AppState.screenWidth * 0.8);

        alertDialog.getWindow().setAttributes(lp);

        alertDialog.setCancelable(false);
    }
    
    /**
     * One-button dialog at 90% width and 30% height, used for the NFC-off prompt; its button is
     * handled by OrderNfcSettingsListener.
     */
    private void showTitledAlert(String title, String content)
    {
        LayoutInflater inflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
        View myView = inflater.inflate(R.layout.alert_one_btn,null);
        
        TextView text = (TextView)myView.findViewById(R.id.alert_one_text);
        TextView titleText = (TextView)myView.findViewById(R.id.title);
        titleText.setText(title);
        titleText.getPaint().setFakeBoldText(true);
        text.setGravity(Gravity.CENTER_HORIZONTAL);
        text.setText(content);
        
        alertInit();
        alert = new AlertDialog.Builder(this).create();
        alert.show();
        alert.getWindow().setContentView(myView);
        alert.setCancelable(false);
        
        WindowManager.LayoutParams lp = alert.getWindow().getAttributes();
        lp.height = (int)(AppState.screenHeight * 0.3);
        lp.width = (int)(AppState.screenWidth * 0.9);
        
        alert.getWindow().setAttributes(lp);
        
        Button confirmBt = (Button)myView.findViewById(R.id.alert_one_confirm);
        confirmBt.setOnClickListener(new OrderNfcSettingsListener(this));
    }
    
    /**
     * Treats payMoney as an amount in hundredths: balance "15.00" with payMoney "1250" compares
     * 15.00 against 12.50 and returns true. "50" becomes ".50", which BigDecimal accepts as 0.50.
     * Any exception, such as a one-character payMoney (negative substring index), a non-numeric
     * balance or a null argument, returns false, so the value counts as insufficient.
     */
    private static boolean isBalanceEnough(String balance, String payMoney)
    {
        try
        {
            int length = payMoney.length() - 2;
            
            BigDecimal balanceValue = new BigDecimal(balance);
            BigDecimal payMoneyValue = new BigDecimal(payMoney.substring(0, length) + "." + payMoney.substring(length));
            
            if(balanceValue.compareTo(payMoneyValue) >= 0)
            {
                return true;
            }
            else
            {
                return false;
            }
        }
        catch(Exception e)
        {
            return false;
        }
        
    }
    
    /**
     * Starts a new QueryThread on this activity at each call; called once a payment's outcome is
     * settled.
     */
    private void startQueryThread()
    {
    	QueryThread queryThread = new QueryThread(this);
    	queryThread.start();
    }
    
	/**
	 * Same dialog as showTitledAlert, but its button goes to AlertInitListener; used for the "tap
	 * again" warnings.
	 */
	private void showWarningAlert(String title, String content)
	{
	    LayoutInflater inflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
	    View myView = inflater.inflate(R.layout.alert_one_btn,null);
	    
	    TextView text = (TextView)myView.findViewById(R.id.alert_one_text);
	    TextView textTitle = (TextView)myView.findViewById(R.id.title);
	    textTitle.setText(title);
	    textTitle.getPaint().setFakeBoldText(true);
	
	    text.setGravity(Gravity.CENTER_HORIZONTAL);
	    text.setText(content);
	    
	    alertInit();
	    alert = new AlertDialog.Builder(this).create();
	    alert.show();
	    alert.getWindow().setContentView(myView);
	    
	    alert.setCancelable(false);
	
	    WindowManager.LayoutParams lp = alert.getWindow().getAttributes();
	    lp.height = (int)(AppState.screenHeight * 0.3);
	    lp.width = (int)(AppState.screenWidth * 0.9);
	
	    alert.getWindow().setAttributes(lp);
	    
	    Button confirmBt = (Button)myView.findViewById(R.id.alert_one_confirm);
	    confirmBt.setOnClickListener(new AlertInitListener(this));
	}
	
    @Override
    public void run()
    {
    }
    
    
    /**
     * Sends request "0103" with the intent's order fields in this order: msgType, orderId,
     * requestType, product name, number, description, reserved, then a fixed "0". The shared
     * loading view is hidden if one exists.
     */
    protected final void submitQuery()
    {
    	requestTask = new NetworkTask("0103", (short) 0);
    	
    	String[] params = {msgType,
    			orderId,
    			requestType,
    			this.productName,
    			this.productNum,
    			this.productDesc,
    			this.reserved,
        		"0"};
    	requestTask.execute(params);
    	
    	if(AppState.loadingView != null)
    	{
    		AppState.loadingView.hide();
    	}
    }
    
    /**
     * When netOk is false, the network is checked again. If it is back, netOk is restored and the
     * message is sent; otherwise a toast and the banner are shown and the message is dropped, so
     * the user must tap again.
     */
    public final void dispatchMessage(int message)
    {
    	if(netOk)
    	{
	    	handler.sendEmptyMessage(message);
			
		    netDropdown.setVisibility(View.GONE);
    	}
    	else
    	{
    		if(!isNetState())
    		{
    			toastView("网络不给力");
    			
    			netDropdown.setVisibility(View.VISIBLE);
    		}
    		else
    		{
    			netOk = true;
				
    			handler.sendEmptyMessage(message);
    			
				netDropdown.setVisibility(View.GONE);
    		}
    	}
    }
    
    //确认支付
    public final void submitPayment()
    {
    	// Marking the payment in progress lets handleMessage consume the next unrecognised reply
    	// without showing an error.
    	paying = true;
    	
		requestTask = new NetworkTask("0220", (byte) 0);
		// Request "0220" mixes the server fields stored in orderParams with the card state kept
		// here: cardId is the balance before payment, balance the one after, and responseCode
		// comes from the last reply.
		requestTask.execute((String)orderParams.get("orderId"),
				(String)orderParams.get("cardNo"),
				cardId,
				balance,
				responseCode,
				(String)orderParams.get("mchntid"),
				(String)orderParams.get("reserved"),
				(String)orderParams.get("bgUrl"),
				(String)orderParams.get("txnSeqNo"),
				(String)orderParams.get("txnAmt"));
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {   
        super.onCreate(savedInstanceState);
        
        // orderParams is static, so it and the card fields are reset here so that values from a
        // previous order cannot reach submitPayment.
        paying = false;
        
        AppState.currentActivity = this;
        
        setContentView(R.layout.order2);
        
        paidAmount="";
        
        state = stateIdle;
        orderParams = new HashMap();
        
        cardId = "";
        balance = "";
        reserveText = "";
        
        hintView = new RuleInfoDialog(this);
        
        hintButton = (ImageButton)findViewById(R.id.buttonhint);
        hintButton.setOnClickListener(new HintClickListener(this));
        
        hintKnowButton = (ImageButton)hintView.findViewById(R.id.hintiknow);
        hintKnowButton.setOnClickListener(new HintKnowClickListener(this));
        
        netDropdown = (LinearLayout)findViewById(R.id.net_dropdown);
        // Starts in the offline state with the banner visible when there is no network, so the
        // first dispatchMessage rechecks.
        if(!isNetState())
        {
	        netOk = false;
            netDropdown.setVisibility(View.VISIBLE);
        }
        
        netDropdown.setOnClickListener(new NetTipClickListener(this));
        
        instance = this;
        
        // A Handler built with this callback on the main thread; server replies sent to
        // AppState.handler run handleMessage there.
        AppState.handler = new Handler(this);
        
        Bundle b = getIntent().getExtras();
        
        // Without extras the fields keep their "" defaults, and "".split(";") gives one empty
        // entry, so the list shows one row with default texts.
        if(b != null)
        {
            orderType = b.getString("order");
            showMsg = b.getString("showMsg");
            orderId = b.getString("orderId");
            orderAmount = b.getString("orderAmount");
            msgType = b.getString("msgType");
            requestType = b.getString("type");
            productName = b.getString("productName");
            productNum = b.getString("productNum");
            productDesc = b.getString("productDesc");
            reserved = b.getString("reserved");
        }
        
        isNeedLogon(orderType);
        
        msgScroll = (ScrollView)findViewById(R.id.order_msg);
        
        // Each ";" separates one row, for example "商品：水票;数量：1" gives two rows.
        String[] array = showMsg.split(";");
        
        msgScroll.addView(buildOrderItems(array));
        
        backButton = (ImageView)findViewById(R.id.back);
        
        backButton.setOnClickListener(new BackKeyClickListener(this));
        
        apduFacade = new ApduFacade();
        
        // The launching intent is treated as a tap, so a card that started the activity is read
        // right away; with NFC off the settings prompt is shown first.
        if(nfcAdapter != null)
        {
            if (!nfcAdapter.isEnabled())
            {
                showTitledAlert("提示" ,"请在设置中开启NFC功能");
            }
            
            onNewIntent(this.getIntent());
        }
        

        //提示高度
        this.tipLayout = (LinearLayout)findViewById(R.id.tishi);
        
        // The tip area and title bar are measured before layout so that PayAnimationView gets
        // their heights: contentHeight is tip height plus title height.
        int w = View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED);
        
		tipLayout.measure(w,h);
		//得到控件的大小
		tipHeight = tipLayout.getMeasuredHeight();
        
        //标题高度
        this.titleBar = (RelativeLayout)findViewById(R.id.ordertitle);
        
        w = View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED);
        h = View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED);
        
		titleBar.measure(w,h);
		//得到控件的大小
		int height = titleBar.getMeasuredHeight();
        int width = titleBar.getMeasuredWidth();
        
        int titleBarHeight = titleBar.getMeasuredHeight();
        
        int contentHeight = tipHeight + titleBarHeight;
        
        progressView = new PayAnimationView(this, contentHeight, titleBarHeight, 0);
        
        payLayout = (LinearLayout)findViewById(R.id.payanamell);
        
        // The animation view is given the full screen size from AppState rather than the size of
        // its container.
        payLayout.addView(progressView,new FrameLayout.LayoutParams(AppState.screenWidth, AppState.screenHeight));
        
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        alertInit();
        finish();
    }
    
    /** 监听是否按了返回键 **/
    @Override
	public boolean onKeyDown(int keyCode,KeyEvent event)
    {
        // Swallows the back press so that only onKeyUp reacts, finishing the activity when the key
        // is released.
        if(keyCode == KeyEvent.KEYCODE_BACK)
        {   
            return true;
        }
        
        return super.onKeyDown(keyCode,event);
    }
    
    @Override
    public boolean onKeyUp(int keyCode,KeyEvent event)
    {
        
        boolean status = false;
        
        if(keyCode == KeyEvent.KEYCODE_BACK)
        {
            finish();
            
            status = true;
        }
        else
        {
            status = super.onKeyUp(keyCode,event);
        }
        
        return status;
    }
    
    /**
     * Taps are ignored while a result dialog or AppState.nfcDialog is showing, so a second flow
     * cannot start over a visible outcome.
     */
    @Override
    public void onNewIntent(Intent intent)
    {
        if(alert != null && alert.isShowing())
        {
        	return;
        }
        
        if(AppState.nfcDialog != null && AppState.nfcDialog.isShowing())
        {
        	return;
        }
        
        Tag tag = (Tag)intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
        
        AppState.currentTag = tag;
        
        // A result starting with "读卡异常" is a failed read. Otherwise "&" separates card number, a
        // value used as the balance, card type, and an optional ticket code and card info.
        String readString = apduFacade.readCardWithAuth();

        if(readString.startsWith("读卡异常"))
        {
        	// A failed read shows "not supported" only for MIFARE Classic tags; other failures are
        	// silent.
        	if(tag != null)
            {
        		MifareClassic mifare = MifareClassic.get(tag);
            
        		if(mifare != null)
            	{
            		resultSupportView("提示","此卡不支持");
            	}
            }
        }
        else
        {
        
	        String[] sp = readString.split("&");
	        
	        // Reads with fewer than three fields are ignored.
	        if(sp.length > 2)
	        {
	            cardNo = sp[0];
	            cardSeq = sp[1];
	            strType = sp[2];
	            AppState.ticketCode = sp.length > 3 ? sp[3] : "";
	            AppState.cardInfo = sp.length > 4 ? sp[4] : "";
	            
		        // The card number prefix sets how many APDU steps handleMessage waits for: "1000"
		        // gives 4 and "4000" gives 2. Other prefixes keep the previous value and are
		        // rejected below.
		        if(cardNo.startsWith("1000"))
		        {
		        	AppState.maxApdu = 4;
		        }
		        else if(cardNo.startsWith("4000"))
		        {
		        	AppState.maxApdu = 2;
		        }
	            
	            // Types "12" and "13" cannot pay; every other type goes on.
	            boolean isConsume = !strType.equals("12") && !strType.equals("13");
	
	            if(isConsume)
	            {
	                // On a re-tap (stateActive) the balance check is skipped, because the
	                // deduction may already have happened.
	                if((state == stateActive) || isBalanceEnough(cardSeq, orderAmount))
	                {
	                	if(cardNo.startsWith("1000"))
	                	{
	                		keyInfo = "FFFFFFFF,2";
	                	}
	                	else if(cardNo.startsWith("4000"))
	                	{
	                		keyInfo = AppState.cardInfo;
	                	}
	                	else
	                	{
	                		keyInfo = AppState.cardInfo;
	                		
	                		resultView("提示", "该城市暂不支持消费");
	                		
	                		return;
	                	}
	                    
	                    if(keyInfo.startsWith("读卡异常"))
	                    {
	                    	return;
	                    }
	                    
	                    alertInit();
	                    
	                    String[] keyArray = keyInfo.split(",");
	                    
	                    // Keys are replaced only when keyInfo has exactly two parts; otherwise the
	                    // previous keyA and keyB remain.
	                    if(keyArray.length == 2)
	                    {   
	                        keyA = keyArray[0];
	                        keyB = keyArray[1];
	                    }
	                    
	                    if(cardNo.startsWith("读卡异常"))
	                    {
	                    	return;
	                    }
	                    
	                    // Re-tap after a failed read-back: the card must match the card number
	                    // saved in orderParams. The balance now on the card then decides the
	                    // outcome.
	                    if(state == stateActive)
	                    {
	                    	boundCardNo = (String)orderParams.get("cardNo");
	                    	
	                    	if(cardNo.equals(boundCardNo))
	                    	{
	                    		balance = cardSeq;
		                    	
		                    	if(balance.equals("读卡异常"))
		                        {
		                        	showWarningAlert("提示", "交易异常，请重新贴卡");
		                        	
		                        	// alertDialog here is the re-tap prompt that showAlert opened
		                        	// when state became stateActive.
		                        	alertDialog.dismiss();
		                        	
		                        	startQueryThread();
		                        	
		                        	state = stateIdle;
		                        	
		                        	return;
		                        }
		                    	
		                    	
		                        // A balance equal to cardId, the balance before payment, means no
		                        // deduction is visible, so the user is warned and the order is
		                        // queried again.
		                        if(balance.equals(cardId))
		                        {
		                        	alertDialog.dismiss();
		                        	
		                        	showWarningAlert("提示", "交易异常，请重新贴卡");
		                        	
		                        	startQueryThread();
		                        	
		                        	state = stateIdle;
		                        }
		                        else
		                        {
		                        	// paidAmount was set in handleMessage when the read-back
		                        	// failed, for example "12.5" for txnAmt "1250".
		                        	String showMsg2 = "成功支付" + paidAmount + "元";
		                        	
		                        	if(!balance.startsWith("读卡异常"))
		                        	{
		                        		showMsg2 = showMsg2 + "，余额" + balance + "元";
		                        	}
		                        	
		                        	resultView("支付成功", showMsg2);
		                        	
		                        	responseCode = "0";
		                        	
		                        	alertDialog.dismiss();
		                        	
		                        	startQueryThread();
		                        	
		                        	state = stateIdle;
		                        	
		                        }
	                    	}
	                    	else
	                    	{
	                    		showWarningAlert("提示", "卡片不一致，请换回卡号为" + boundCardNo + "的卡片进行交易");
	                    	}
	                    }
	                    else
	                    {
		                    // Fresh order: cardId keeps the balance before payment for the later
		                    // comparison, and the card details go to NetworkTask's static fields
		                    // before stepOne is posted.
		                    orderParams.clear();
		                    
		                    cardId = cardSeq;
		                    
		                    AppState.orderId = cardNo;
		                    
		                    NetworkTask.bindState = 2;
	                        NetworkTask.cardCsn = keyA;
	                        NetworkTask.phyType = keyB;
	                        NetworkTask.cardNo = cardNo;
	                        
	                        dispatchMessage(stepOne);
	                    }
	                }
	                else
	                {
	                    resultView("提示", "卡片余额不足");
	                }
	            }
	            else
	            {
	                resultView("提示", "此卡暂不支持消费");
	            }
	            
	        }
        }
    }

    /**
     * Holds the most recent request; each submitQuery or submitPayment call replaces it.
     */
    private NetworkTask requestTask;
    
    /**
     * The server's responseCode, passed on by submitPayment; it is set to "0" once a deduction is
     * confirmed by balance.
     */
    String responseCode;
    
    String paidAmount;
    
    /**
     * Card number taken from orderParams on a re-tap, kept for the mismatch message.
     */
    String boundCardNo = "";
    
    /**
     * cardId is the balance read at the first tap; balance is the one read after the deduction.
     */
    String cardId;
    String balance;
    String reserveText;
    
    private String requestType = null;
    private String keyInfo = "";
    private String cardNo = "";
    private String cardSeq = "";
    /**
     * Reset at the start of each handleMessage call and set to true when that reply reports a
     * success.
     */
    boolean succeeded = false;
    
    /**
     * Balance read after a 9997 reply, compared with cardId.
     */
    private String balanceText = "";
    private String pendingText = "";
    
    /**
     * Checks again on every resume, so returning from settings with NFC still off shows the prompt
     * again.
     */
    @SuppressWarnings("deprecation")
	@Override
    protected void onResume()
    {   
    	super.onResume();

        if(nfcAdapter != null && !nfcAdapter.isEnabled())
        {
	        showTitledAlert("提示" ,"请在设置中开启NFC功能");
        }
    }
    
    /**
     * One-button dialog for final results; its button is handled by ResultConfirmListener.
     */
    @Override
    public void resultView(String title, String message)
    {
        LayoutInflater inflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
        View myView = inflater.inflate(R.layout.alert_one_btn,null);
        
        TextView text = (TextView)myView.findViewById(R.id.alert_one_text);
        TextView textTitle = (TextView)myView.findViewById(R.id.title);
        textTitle.setText(title);
        textTitle.getPaint().setFakeBoldText(true);

        text.setGravity(Gravity.CENTER_HORIZONTAL);
        text.setText(message);
        
        alertInit();
        alert = new AlertDialog.Builder(this).create();
        alert.show();
        alert.getWindow().setContentView(myView);
        
        alert.setCancelable(false);

        WindowManager.LayoutParams lp = alert.getWindow().getAttributes();
        lp.height = (int)(AppState.screenHeight * 0.3);
        lp.width = (int)(AppState.screenWidth * 0.9);

        alert.getWindow().setAttributes(lp);
        
        Button confirmBt = (Button)myView.findViewById(R.id.alert_one_confirm);
        confirmBt.setOnClickListener(new ResultConfirmListener(this));
    }

    /**
     * Parses the "msg" string of each reply and branches on its "type". Every path returns false,
     * so the Handler's own handleMessage also runs; it does nothing for the plain Handler built in
     * onCreate.
     */
    @Override
    public boolean handleMessage(Message msg)
    {
    	if(msg != null)
        {
            String str = msg.getData().getString("msg");
            
            HashMap dataMap = new HashMap();
            dataMap = NetworkTask.parseResponse(str);
            
            String type;
            succeeded = false;
            
            type = (String)dataMap.get("type");
            
    		// 0021 is a success reply whose txnAmt is cast to Double and read in hundredths:
    		// 1250.0 shows as 12.5. The card balance is appended only when it can be read.
    		if(type.equals("0021"))
    		{
    			Object amountObject = dataMap.get("txnAmt");
    			
    			amountObject.toString();
    			
    			Double amount = ((Double)amountObject) / 100;
    			
    			succeeded = true;
    			
    			String cardBalance = apduFacade.readBalance();
    			
    			String showMsg = "成功支付" + amount + "元";
    			
    			if(!cardBalance.startsWith("读卡异常"))
    			{
    				showMsg = showMsg + "，余额" + cardBalance + "元";
                }
    			
    			resultView("支付成功", showMsg);
    		}
    		else if(type.equals("9997"))
    		{
    			
    			// A getApduIndex() value above maxApdu - 1 means every APDU step has run; with
    			// maxApdu 4, index 4 passes and index 3 warns.
    			if(NetworkTask.getApduIndex() > AppState.maxApdu - 1)
    			{
    				balanceText = "";
    				
    				balanceText = apduFacade.readBalance();
    				
    				Object amountObject = dataMap.get("txnAmt");
        			
        			Double amount = ((Double)amountObject) / 100;
        			
        			// A failed balance read (exactly "读卡异常") shows nothing. An unchanged balance
        			// moves to stateActive and asks for a re-tap.
        			if(!balanceText.equals("读卡异常"))
        			{
        				if(!balanceText.equals(cardId))
                		{
        					String showMsg = "成功支付" + amount + "元";
        					
        					if(!balanceText.startsWith("读卡异常"))
                			{
                				showMsg = showMsg + "，余额" + balanceText + "元";
                            }
                			
                			resultView("支付成功", showMsg);
                		}
        				else
        				{
        					state = stateActive;
        					
        					showAlert("充值异常，为保证充值继续，请把卡片重新贴于手机背面NFC感应区。");
        				}
        			}
    			}
    			else
    			{
            		showWarningAlert("提示", "交易异常，请重新贴卡");
    			}
    		}
    		else if(type.equals("0018")
    				|| type.equals("0022")
    				|| type.equals("9993"))
    		{
    			
    			String msgErr = (String)dataMap.get("errorMsg");
    			
    			
    			// Only when the APDU index equals maxApdu are the server's order fields kept in
    			// orderParams for submitPayment and the re-tap check. Here txnAmt is cast to
    			// String and parsed as a double.
    			if(NetworkTask.getApduIndex() == AppState.maxApdu)
    			{
    				responseCode = "";
    				
    				orderParams.put("orderId", (String)dataMap.get("orderId"));
    				orderParams.put("cardNo", (String)dataMap.get("cardNo"));
    				orderParams.put("mchntid", (String)dataMap.get("mchntid"));
    				orderParams.put("reserved", (String)dataMap.get("reserved"));
    				orderParams.put("bgUrl", (String)dataMap.get("bgUrl"));
    				orderParams.put("txnSeqNo", (String)dataMap.get("txnSeqNo"));
    				orderParams.put("txnAmt", (String)dataMap.get("txnAmt"));
    				
    				balance = "";
    				
    				balance = apduFacade.readBalance();
    				
    				// If the balance cannot be read, the amount and responseCode are saved, state
    				// becomes stateActive, and onNewIntent finishes the check on the next tap.
    				if(balance.equals("读卡异常"))
                    {
    					state = stateActive;
    					
    					dataMap.get("txnAmt").toString();
    					
                		showAlert("消费异常，为保证消费继续，请把卡片重新贴于手机背面NFC感应区。");
                		
                		responseCode = (String)dataMap.get("responseCode");
                		
                		paidAmount = "" + Double.parseDouble((String)orderParams.get("txnAmt")) / 100;
                    	
                    	return false;
                    }
                	
                	
                    if(balance.equals(cardId))
                    {
                		showWarningAlert("提示", "交易异常，请重新贴卡");
                		
                		responseCode = (String)dataMap.get("responseCode");
                		
                		startQueryThread();
                    }
                    else
                    {
            			Double amount = Double.parseDouble((String)orderParams.get("txnAmt")) / 100;
            			
            			succeeded = true;
            			
            			String showMsg = "成功支付" + amount + "元";
            			
            			if(!cardNo.startsWith("读卡异常"))
            			{
            				showMsg = showMsg + "，余额" + balance + "元";
                        }
                    	
                    	resultView("支付成功", showMsg);
                    	
                    	responseCode = "0";
                    	
                    	startQueryThread();
                    }
                    
    			}
    			else
    			{
    				// Before the last APDU step, an "订单已支付" error is shown as sent; other errors
    				// ask the user to tap again.
    				if(msgErr != null)
    				{
            			if(msgErr.contains("订单已支付"))
            			{
            				resultView("提示", msgErr);
            			}
            			else
            			{
            				showWarningAlert("提示", "交易异常，请重新贴卡");
            			}
    				}
    				else
    				{
    					showWarningAlert("提示", "交易异常，请重新贴卡");
    				}
    				
    				return false;
    			}
                
                return false;
    		}
    		else if(type.equals("0221") || type.equals("0222"))
            {
                paying = false;
            }
            else if(dataMap.get("type").equals("0105"))
            {
                // A missing errorMsg is shown as the text "null" because of the string
                // concatenation.
                resultView("提示", "" + dataMap.get("errorMsg"));
                
                return false;
            }
    		else if(type.equals("1111"))
            {
                String errorCode = (String) dataMap.get("errorCode");
                // 401 clears the token and runs the logon check again. 201 shows errorMsg, or a
                // fixed text when it is empty, and nothing when it is missing. 301 and 302 show
                // resource strings; other codes only toast errorMsg.
                if(errorCode.equals("401"))
                {
                    AppState.token = "";
                    isNeedLogon(orderType);
                    
                    return false;
                }
                else
                {
                	if(errorCode.equals("201"))
                	{
                		if(dataMap.get("errorMsg") != null)
                		{
                			if(dataMap.get("errorMsg").equals(""))
                    		{
                    			resultView("提示", "您充值过的卡数已超过上限");
                    		}
                    		else
                    		{
                    			resultView("提示", (String)dataMap.get("errorMsg"));
                    		}
                		}
                		
                		return false;
                	}
                	else if(errorCode.equals("301"))
                	{
                		resultView("提示", this.getResources().getString(R.string.open_f1));
                		
                		return false;
                	}
                	else if(errorCode.equals("302"))
                	{
                		resultView("提示", this.getResources().getString(R.string.open_f2));
                		
                		return false;
                	}
                    
                    toastView((String) dataMap.get("errorMsg"));
                }
            }
            else
            {
                // Any other reply type during a payment is dropped and clears paying.
                if(paying)
                {
                    paying = false;
                    
                    return false;
                }
                
            	 // A failed request marks the network down so that the next dispatchMessage
            	 // rechecks it; other replies toast errorMsg only when it is non-empty.
            	 if(str.contains("请求失败"))
                 {
            		 //网络不给力
                 	 netOk = false;
                     
                     netDropdown.setVisibility(View.VISIBLE);
                 }
                 else
                 {
                     if(dataMap.get("errorMsg") != null && !dataMap.get("errorMsg").equals(""))
                     {
		                 toastView((String) dataMap.get("errorMsg"));
                     }
                 }
            }
        }
        
		return false;
    }
}
