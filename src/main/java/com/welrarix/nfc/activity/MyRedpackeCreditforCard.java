/*
 * Drives a screen for one credit record, named by the "recordId" extra, with a payment progress
 * animation. onCreate measures the hidden progress bar, builds a PayAnimationView from that height
 * and AppState's animation offsets, wires the back and network-tip listeners, and then calls
 * refreshProgress. refreshProgress registers this activity and a new handler in AppState and, when
 * the network is available, hides the tip and posts the idle message to the CreditHandler.
 * requestCreditRecord sends the record id through a NetworkTask with request code "0205".
 */
package com.welrarix.nfc.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welrarix.nfc.app.context.AppState;
import com.welrarix.nfc.net.NetworkTask;

public class MyRedpackeCreditforCard extends BaseActivity{
    /*
     * @内容
     * @红包预充值
     * */
	
	private View rechargeView;
	private ImageView backButton;
	LinearLayout netDropdown;
	
	private LinearLayout payContainer;
	TextView hintText;
    PayAnimationView progressView;
    LinearLayout progressBar;
    /**
     * The bar's natural height, measured in onCreate and used to place the animation.
     */
    int progressHeight;
    
	private NetworkTask task;

	private boolean netAvailable = true;
	String recordId;
    /**
     * Message code 0, used both for the handler message and as the NetworkTask state.
     */
    private final byte stateIdle = 0;

    public Handler handler = new CreditHandler(this);
    
    public final void refreshProgress(){
    	AppState.currentActivity = this;
        // Handler(this) routes messages to this activity's handleMessage, which returns false, so
        // the Handler's own handling runs.
        AppState.handler = new Handler(this);
    	if (netAvailable) {
            netDropdown.setVisibility(View.GONE);
            handler.sendEmptyMessage(stateIdle);
        }else{
        	// Once netAvailable is false, the network is checked again; if it is back, the flag is
        	// restored and the idle message is posted.
        	if (!super.isNetState()){
        		netDropdown.setVisibility(View.VISIBLE);
        		toastView("网络不给力");
        	}
        	else{
        		netAvailable = true;
        		netDropdown.setVisibility(View.GONE);
        		handler.sendEmptyMessage(stateIdle);
        	}
        }
    }
    
    public final void requestCreditRecord()
    {
		task = new NetworkTask("0205",stateIdle);
		task.execute(recordId);
    }
    
    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }

    @Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);

		setContentView(R.layout.mycreditforcard);
		netDropdown = (LinearLayout) findViewById(R.id.net_dropdown);
		
		// Requires a launching intent with extras, because getExtras() returns null when there are
		// none.
		recordId = this.getIntent().getExtras().getString("recordId");
		
        progressBar = (LinearLayout) findViewById(R.id.creditforcard_jindutiao);
        // UNSPECIFIED specs let the bar report its natural height before layout, when getHeight()
        // would still be 0.
        int width = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int height = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        progressBar.measure(width, height);
        this.progressHeight = progressBar.getMeasuredHeight();
        progressBar.setVisibility(View.GONE);
        
        int start = AppState.payAnimStart;
        int end = AppState.payAnimEnd;
        int fixDown = AppState.payAnimFixDown;
        // E.g. start 100, fixDown 20, height 40 gives downX 160, and the second argument is 40 +
        // 100 = 140.
        int downX = start + fixDown + this.progressHeight;
        this.progressView = new PayAnimationView(this, downX, this.progressHeight + AppState.payAnimStart,16);
        this.rechargeView = (View) findViewById(R.id.rechange_view);
        this.hintText = (TextView) this.rechargeView.findViewById(R.id.textHint11);
        
        payContainer = (LinearLayout) this.rechargeView.findViewById(R.id.payaname);
        // The animation view is sized to the full screen dimensions held in AppState.
        payContainer.addView(this.progressView, new ViewGroup.LayoutParams(
                AppState.screenWidth, AppState.screenHeight));
        
		backButton = (ImageView) findViewById(R.id.mycreditback);
		backButton.setOnClickListener(new BackKeyClickListener(this));
		
		netDropdown.setOnClickListener(new NetTipClickListener(this));
		
		// Called last, because refreshProgress uses netDropdown and the handler set up above.
		this.refreshProgress();
	}

	@Override
    protected void onDestroy(){
        super.onDestroy();
        alertInit();
        finish();
    }
}
