/*
 * Lets the user tap a transit card to see its trip records. commonInit measures the header views
 * to size a PayAnimationView and wires the hint, back and service listeners, and each onResume
 * starts a TripRecordLoadThread. A card tap in onNewIntent reads the card through apduFacade,
 * stores its number, balance and type in nextIntent and AppState, makes this activity AppState's
 * handler target and sends message 1 to the refresh handler. Network replies reach handleMessage,
 * which either reports the error code or opens TripOutRecordWebActivity with nextIntent, so a card
 * must have been read before a success reply arrives.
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
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.welrarix.nfc.app.context.AppState;
import com.welrarix.nfc.net.NetworkTask;

import java.util.HashMap;

/**
 * 出行记录页面
 *
 */

public class TripRecordActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener{

	/**
	 * Must run after setContentView, because every view here is looked up in the inflated
	 * trip_out_record layout and the hint button lives inside HintDialog.
	 */
	private void commonInit () {
		
		hintDialog = new HintDialog(this);
		hintOkButton = (ImageButton) hintDialog.findViewById(R.id.hintiknow);
		hintOkButton.setOnClickListener(new TripRecordCancelClickListener(this));
		hintButton = (ImageButton) findViewById(R.id.buttonhint);
		hintButton.setOnClickListener(new TripRecordShowClickListener(this));
		textHintLayout = (LinearLayout) findViewById(R.id.textHintlayout);
		
		findCardTitle = (LinearLayout) findViewById(R.id.title_findcard);
		rechargeTitle = (LinearLayout) findViewById(R.id.title_chongzhi);
	    payNameLayout = (LinearLayout) findViewById(R.id.payaname);
	    payNullLayout = (LinearLayout) findViewById(R.id.paynull);
	    
	    tipLayout = (LinearLayout) findViewById(R.id.tishi);
        // UNSPECIFIED specs with size 0 let the view report its natural size before any layout
        // pass, which is the only way to read a height this early in onCreate.
        int w = View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED);  
        int h = View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED);  
        tipLayout.measure(w, h);  
        int height = tipLayout.getMeasuredHeight();  
        int width = tipLayout.getMeasuredWidth();  
        tipHeight = tipLayout.getMeasuredHeight();
        
        AppState.tipHeight = tipHeight;
        
        int w1 = View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED);  
        int h1 = View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED);  
        rechargeTitle.measure(w1, h1);  
        int height1 = rechargeTitle.getMeasuredHeight();  
        int width1 = rechargeTitle.getMeasuredWidth();
        rechargeTitleHeight = rechargeTitle.getMeasuredHeight();
        AppState.rechargeTitleHeight = rechargeTitleHeight;

        // The offset passed to PayAnimationView stacks the tip height, the title height and
        // AppState.payGap. For example, a 120 px tip, a 90 px title and a 20 px gap give 230.
        int value = tipHeight + rechargeTitleHeight + AppState.payGap;
        payCanvasView = new PayAnimationView(this, value, rechargeTitleHeight, 0);		
        payNameLayout.addView(payCanvasView, new FrameLayout.LayoutParams(
    			AppState.screenWidth, AppState.screenHeight));

        int w2 = View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED);
        int h2 = View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED);
        payNameLayout.measure(w2, h2);  
        int height2 = payNameLayout.getMeasuredHeight();  
        int width2 = payNameLayout.getMeasuredWidth();
        
        int height0 = payNameLayout.getMeasuredHeight();
        // The placeholder layout is made as tall as the measured animation container.
        payNullLayout.getLayoutParams().height = height0;
        
        payFindCardLayout = (LinearLayout) findViewById(R.id.payfindcard);

		backButton = (ImageView) findViewById(R.id.back);
		backButton.setOnClickListener(new TripRecordDestroyClickListener(this));
		netDropdown = (LinearLayout) findViewById (R.id.net_dropdown);
		isNetState ();
		hintText = (TextView) findViewById(R.id.hintText2);
		hintText.setOnClickListener(new TripRecordToServiceClickListener(this));
	}

	com.welrarix.nfc.net.NetworkTask queryTask;
	
	/**
	 * While this is true, a card tap skips the network check and sends the refresh message at
	 * once. Otherwise the network is checked first and, if it is up, the flag is set back to true.
	 */
	private boolean pendingNetRetry = true;
	private LinearLayout netDropdown;
	
	public Handler messageHandler = new TripRecordMessageHandler(this);
	
    private final String title = "出行记录";
    private final byte mode = 1;

    // Marks the first step as done
    static void markStepDone(TripRecordActivity activity) {
    	activity.step = 1;
    }

    // Starts the trip record query
    static void queryTripRecord(TripRecordActivity activity) {
    	activity.queryTask = new com.welrarix.nfc.net.NetworkTask("0023", (byte) 0);
    	activity.queryTask.execute(new String[]{""});
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.trip_out_record);     
		
 		AppState.currentActivity = this;
 		this.commonInit ();
    }

    int step = 0;
    private boolean busy = false;  
    
    protected AlertDialog alertDialog;
    public Handler handler = new TripRecordRefreshHandler(this);
    
    @Override
    public void onRestart () {
    	super.onRestart ();
    }
    
    @Override
    public void onResume () {
    	super.onResume ();
    	(new TripRecordLoadThread(this)).start ();
    }
	
	@Override
    protected void onDestroy() {
        super.onDestroy();
        this.alertInit();
        finish();
    }
	
    int state;
        
    @Override         
    public boolean onKeyDown(int keyCode, KeyEvent event) {           
        // BACK is consumed on key down so that the release alone drives the exit in onKeyUp.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {           
        	return true;        
        	}          
        return super.onKeyDown(keyCode, event);     
        } 
    
    @Override       
    public boolean onKeyUp(int keyCode, KeyEvent event) {           
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {           
                // Releasing BACK calls this activity's onDestroy, which dismisses any dialog and
                // calls finish.
                this.onDestroy();          
                return true;
            }          
        return super.onKeyUp(keyCode, event);    
        }  
    
    @Override
    public void onNewIntent(Intent intent) {

        // A card tap is ignored while a dialog is still showing.
        if ((alertDialog != null) && (alertDialog.isShowing())) {
            return;
        }

        Tag tag = (Tag) intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
        AppState.currentTag = tag;

        String data = "";
        data += "tag:" + tag + "\n\r";

        // The reply is treated as card number, balance and type joined by '&', or as text starting
        // with the read-error marker.
        data = apduFacade.readCardInfo();

        if (data.startsWith("读卡异常")) {
        	// Only a MifareClassic tag gets the unsupported-card notice; any other failed read
        	// shows nothing.
        	if ((tag != null) && (MifareClassic.get(tag) != null)) {
        		this.resultSupportView("提示", "此卡不支持");
            }
        } else {
        	String[] datas = data.split("&");
        	if (datas.length > 2) {
        		strCardNo = datas[0];
        		strBalance = datas[1];
        		strType = datas[2];
        		// This catches the error marker further inside a reply that still split into three
        		// or more parts.
        		if (data.contains("读卡异常")) {
        			return;
        		}
        		
        		alertInit ();
        		
        		AppState.cardNo = strCardNo;
        		
        		// These extras stay on the shared nextIntent until the next tap overwrites them,
        		// and handleMessage launches the web page with them.
        		nextIntent.putExtra("cardNo", strCardNo);
        		nextIntent.putExtra("balance", strBalance);
        		nextIntent.putExtra("type", strType);
        		
        		AppState.reading = false;
        		AppState.currentActivity = this;
        		AppState.handler = new Handler(this);
    			AppState.currentActivity = this;
        		AppState.handler = new Handler(this);
        		// Whichever branch runs, the net bar is hidden only when the refresh message is
        		// actually sent.
        		if (pendingNetRetry) {
        			netDropdown.setVisibility (View.GONE);
        			handler.sendEmptyMessage(1);
        		} else {
	        		if (isNetState ()) {
	        			pendingNetRetry = true;
	        			handler.sendEmptyMessage(1);
	        			netDropdown.setVisibility (View.GONE);
	        		}
        		}
	
        	}
        }    	
    }	
    
 	@Override
	public boolean handleMessage(Message m) {
		if (m != null) {
			String msg = m.getData ().getString("msg");
			HashMap<String, Object> data = new HashMap<String, Object> ();
			data = NetworkTask.parseResponse(msg);
			 
			// A '1111' type marks an error reply, and its errorCode chooses the reaction. 401
			// clears the stored token and asks for logon, and 201 shows a dialog only when
			// errorMsg is non-empty. Every other code is shown as a toast.
			if (data.get("type").equals("1111")) {
				state = 1;
				String out = (String) data.get("errorCode");
				if (out.equals("401")) {
					AppState.token = "";
					this.isNeedLogon("出行记录");
				} else if (out.equals("201")){
					if(data.get("errorMsg")!=null && !data.get("errorMsg").equals("")){
						this.resultView("提示", (String) data.get("errorMsg"));
					}
					
				} else if (out.equals("301") || out.equals("302")) {
					this.toastView((String) data.get("errorMsg"));
				} else {
					this.toastView((String) data.get("errorMsg"));
				}
			} else {
				// Any other reply type counts as success. TripOutRecordWebActivity reads the
				// cardNo extra without a check, so this relies on onNewIntent having filled
				// nextIntent first.
				nextIntent.setClass(this, TripOutRecordWebActivity.class);
				startActivity(nextIntent);
			}
		}
		return false;
	}
    
	Intent nextIntent = new Intent();
    ImageView backButton;
    
	@Override
	public void onCheckedChanged(RadioGroup arg0, int arg1) {
		
	}

	HintDialog hintDialog;
	ImageButton hintButton;
	/**
	 * 关闭提示框
	 */
	ImageButton hintOkButton;
	TextView hintText;
	LinearLayout rechargeTitle,findCardTitle,payNameLayout,payNullLayout,payFindCardLayout,tipLayout,textHintLayout;
	int tipHeight,rechargeTitleHeight;
	
	PayAnimationView payCanvasView;
	@Override
	public void alertInit() {
		
		// The dialog is dismissed but its reference is kept, and onNewIntent's isShowing check
		// treats a dismissed dialog as absent.
		if (alertDialog != null) {
			alertDialog.dismiss ();
		}
		
	}
	    
}
