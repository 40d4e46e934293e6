/*
 * Shows a card's trip records in a WebView. onCreate takes the cardNo extra from the launching
 * intent, adds it to the trip URL resource, loads the page with JavaScript enabled, and wires a
 * back button and a network bar that reloads when tapped. The web client and the listener classes
 * each get this activity as a constructor argument, so they act on its package-private fields and
 * on the static clearFirstLoad. resultView builds a fixed-size dialog with one button, and
 * handleMessage ignores every message.
 */
package com.welrarix.nfc.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welrarix.nfc.app.context.AppState;

public class TripOutRecordWebActivity extends BaseActivity {

	public final class WebJsBridge {
	}
	
	WebView webView;
	LinearLayout netDropdown;
    ImageView backButton;
    Intent intent;
    String cardNo;
    private boolean netTipShown = true;
    /**
     * Starts true, and in this class only clearFirstLoad sets it to false.
     */
    boolean firstLoad = true;

	// Marks the first page load as done
	static void clearFirstLoad(TripOutRecordWebActivity activity) {
		activity.firstLoad = false;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.trip_out_record_webview);
		
		webView = (WebView) findViewById(R.id.tripRecordwebView);
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		intent = getIntent();
		// The launching intent must carry a cardNo string extra, because calling toString on a
		// missing extra throws a NullPointerException before any page loads.
		cardNo = intent.getStringExtra("cardNo").toString();
		System.out.println("--卡号-->" + cardNo);
		webView.addJavascriptInterface(new WebJsBridge(), "eleNFCPoint");
		// The card number is joined to the resource URL with '&' rather than '?', so it is added
		// after whatever query text the resource already ends with.
		String web_url = getResources().getString(R.string.tripOutUrl)+ "&cardNo=" + cardNo;
		webView.loadUrl(web_url);
		webView.setWebViewClient(new TripOutRecordWebViewClient(this));
		
		backButton = (ImageView) findViewById(R.id.trip_out_back);
		backButton.setOnClickListener(new TripOutRecordFinishClickListener(this));
		
		netDropdown = (LinearLayout) findViewById (R.id.net_dropdown);
		// The bar is made visible here only when offline, but the reload listener is attached
		// either way, so the bar still works if it is shown later.
		if (!isNetState ()) {
			netDropdown.setVisibility (View.VISIBLE);
		}
		netDropdown.setOnClickListener (new TripOutRecordReloadClickListener(this));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy ();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
    public void resultView(String title, String result) {
		
		LayoutInflater factory = null;
        factory = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        
        final View textEntryView = factory.inflate(R.layout.alert_one_btn, null);
        
        TextView alertMessage = (TextView) textEntryView.findViewById(R.id.alert_one_text);
        TextView alertTitle = (TextView) textEntryView.findViewById(R.id.title);

        alertTitle.setText(title);
        alertTitle.getPaint().setFakeBoldText(true);  
        
        alertMessage.setGravity(Gravity.CENTER_HORIZONTAL);
        alertMessage.setText(result);
        
        this.alertInit();
        
        // The dialog is shown before its window is sized and given content. It takes 30% of screen
        // height and 90% of width, so a 1920×1080 screen gives 576 by 972 px.
        alert = new AlertDialog.Builder(this).create();
        alert.show();
      
        final WindowManager.LayoutParams lp = alert.getWindow ().getAttributes ();
        lp.height = (int)(AppState.screenHeight * 0.30); 
        lp.width = (int)(AppState.screenWidth * 0.9);
        alert.getWindow ().setAttributes (lp);
        alert.getWindow ().setContentView (textEntryView);
        // Back presses and outside touches won't close it, and the confirm button is wired to
        // TripOutRecordHideAlertClickListener.
        alert.setCancelable(false);   
        
        Button resetBtn = (Button) textEntryView.findViewById(R.id.alert_one_confirm);
        resetBtn.setOnClickListener(new TripOutRecordHideAlertClickListener(this));
	}

	@Override
	public boolean handleMessage(Message msg) {
		return false;
	}
}
